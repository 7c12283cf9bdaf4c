/*
 * Holds the cached state of one floating-menu entry: its position index, icon resource id, title,
 * availability flag, red-dot flag and an action string. Four fixed index constants (0–3) sit
 * beside six static indexes that other code can reassign.
 */
package com.lanrato.h5gamessdk.floatview;

/**
 * 悬浮菜单的缓存数据结构
 * 
 */
public class FloatMenuItem {
	/**个人中心**/
	public static final int FLOAT_MENU_INDEX_USERINFO   = 0;
	/**礼包**/
    public static final int FLOAT_MENU_INDEX_GIFT       = 1; 
    /**公告**/
    public static final int FLOAT_MENU_INDEX_NOTICE     = 2; 
    /**客服**/
    public static final int FLOAT_MENU_INDEX_SERVICE    = 3; 
    
    
    /**
     * These are not final and start at -1, outside the 0–3 range of the fixed indexes, so they can
     * be assigned at runtime.
     */
    public static int FLOAT_MENU_INDEX_ACTIVE   = -1;  //活动
    public static int FLOAT_MENU_INDEX_BBS  	= -1;  //论坛
    public static int FLOAT_MENU_INDEX_FULI     = -1; //福利
    public static int FLOAT_MENU_INDEX_WX	   	= -1;  //微信
    public static int FLOAT_MENU_INDEX_SHARE    = -1;  //分享
    public static int FLOAT_MENU_INDEX_DOWNLOAD = -1; //下载
    
    
    /**
     * Set only by the constructor or setIndex, with no check against the index constants.
     */
    private int		index;
    private int     menuResId; //图标ID
    private String  menuTitle; //文字
    private boolean isAvailable;
    
    private boolean isShowRedPoint = false;//是否显示红点
    
    /**
     * Neither constructor sets this, so it stays null until setActionData is called.
     */
    private String actionData;
    
    public FloatMenuItem(int index, String menuTitle, int menuResId, boolean isAvailable) {
    	 // Delegates with the red dot off, so both constructors leave every other field set the
    	 // same way.
    	 this(index,menuTitle,menuResId,isAvailable,false);
	}
    
    public FloatMenuItem(int index, String menuTitle, int menuResId, boolean isAvailable ,boolean isShowRedPoint) {
    	this.index        = index;
    	this.menuResId    = menuResId;
    	this.menuTitle    = menuTitle;
    	this.isAvailable  = isAvailable;
    	this.isShowRedPoint= isShowRedPoint;
	}

    /**
     * 是否有小红点
     */
	public boolean isShowRedPoint() {
    	return isShowRedPoint;
    }

    /**
     * 是否有小红点
     * @param isShowRedPoint true--有 false--无
     */
    public void setShowRedPoint(boolean isShowRedPoint) {
		this.isShowRedPoint = isShowRedPoint;
	}

	public  String getActionData() {
		return actionData;
	}
	
	public  void setActionData(String actionData) {
		this.actionData = actionData;
	}
	public  int getIndex() {
		return index;
	}
	public  void setIndex(int index) {
		this.index = index;
	}
	public  int getMenuResId() {
		return menuResId;
	}
	public  void setMenuResId(int menuResId) {
		this.menuResId = menuResId;
	}
	public  String getMenuTitle() {
		return menuTitle;
	}
	public  void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}
	public  boolean isAvailable() {
		return isAvailable;
	}
	public  void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
}
