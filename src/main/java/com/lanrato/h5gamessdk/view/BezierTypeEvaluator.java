/*
 * Evaluates a quadratic Bézier curve from the start point to the end point through one fixed
 * control point, for animating a PointF along a curved path.
 */
package com.lanrato.h5gamessdk.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线估值器
 */
public class BezierTypeEvaluator implements TypeEvaluator<PointF> {

	private PointF mControllPoint;

	
	public BezierTypeEvaluator(PointF mControllPoint) {
		super();
		this.mControllPoint = mControllPoint;
	}


	@Override
	public PointF evaluate(float t, PointF p0, PointF p2) {
		
		PointF point = new PointF();
		
		// At t = 0.5 this gives 0.25 start + 0.5 control + 0.25 end.
		point.x = (1-t)*(1-t)*p0.x + 2*t*(1-t)*mControllPoint.x + t*t*p2.x;
		point.y = (1-t)*(1-t)*p0.y + 2*t*(1-t)*mControllPoint.y + t*t*p2.y;
		
		return point;
	}

}
