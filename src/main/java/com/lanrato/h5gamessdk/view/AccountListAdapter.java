/*
 * Lists saved accounts by name in an AdapterView and lets each row delete its account. The adapter
 * works on its own list filled from the given one. A delete tap first reports the position through
 * Callback.delete, then removes the entry and refreshes the rows. Once the last entry is gone it
 * calls Callback.empty.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.Account;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Starts empty; a null or empty constructor argument leaves it empty.
     */
    private List<Account> accountList = new ArrayList<>();

    private Callback callback;

    public interface Callback {
        /**
         * 删除
         */
        void delete(int pos);

        /**
         * 列表为空
         */
        void empty();
    }

    public AccountListAdapter(Context context, List<Account> accounts, Callback callback) {
        this.mContext = context;
        this.callback = callback;
        if (accounts != null && accounts.size() > 0) {
            accountList.clear();
            accountList.addAll(accounts);
        }
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a deletion.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CellHolder holder;
        // Recycled rows carry their CellHolder in the view tag, which is set below when a row is
        // first inflated.
        if (convertView != null) {
            holder = (CellHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext,
                    SDKAppManager.getInstance().getResName("SDK_ITEM_ACCOUNT_LIST")), null);

            holder = new CellHolder();
            holder.tvAccount = (TextView) convertView.findViewById(ResourceMan.getResourceId(mContext,"tvAccount"));
            holder.ivDelete = (ImageView) convertView.findViewById(ResourceMan.getResourceId(mContext,"ivDelete"));
            holder.layoutDelete = convertView.findViewById(ResourceMan.getResourceId(mContext,"layoutDelete"));
            convertView.setTag(holder);
        }

        String name = accountList.get(position).name;
        holder.tvAccount.setText(name);
        holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before removal, so it still sees the account at this position.
                // For [a, b, c], tapping b reports 1, and the list then becomes [a, c].
                callback.delete(position);
                accountList.remove(position);
                // The refresh rebinds each visible row, giving its listener the row's new
                // position.
                notifyDataSetChanged();

                //列表为空时回调
                if(accountList.isEmpty()){
                    callback.empty();
                }
            }
        });
        return convertView;
    }

    private static class CellHolder {
        TextView tvAccount;
        ImageView ivDelete;
        View layoutDelete;
    }
}
