/*
 * A custom view that draws one balloon per point, positioned from the point's projected offsets
 * scaled by a pixels-per-metre density, and tells a listener whether a tap hit a balloon or empty
 * space. setItems rebuilds the shared placements list, keeping corners for points already shown;
 * onDraw recomputes each position every frame and swaps in the PlacedItem returned by BalloonView,
 * so corners follow the latest drawing; onTouchEvent hit-tests those corners. Every access to
 * placements synchronizes on that list. The focal angles must be set before updateDensity, and
 * onSizeChanged recomputes density from the last maxLongitudeMt.
 */
package it.app3.android.ar.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.eagleeye.EagleEyePoint;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class EagleEyeView extends View {
	/* PROPERTIES */
	protected static final String TAG = EagleEyeView.class.getSimpleName();

	/* PROTECTED PROPERTIES */
	protected boolean flipped = false;
	/**
	 * Roll in radians, handed to each drawBalloon call.
	 */
	protected double rollAngle = 0;

	/**
	 * Half-width in metres of the visible area at the maximum distance; set by updateDensity and
	 * reused by onSizeChanged.
	 */
	protected double maxLongitudeMt;
	/**
	 * Pixels per metre; densityVertical is set equal to this wherever either is assigned.
	 */
	protected double densityHorizontal;
	protected double densityVertical;

	protected BalloonView balloonView;

	/**
	 * Field-of-view angles in radians, since they are halved and passed to Math.tan.
	 */
	protected double horizontalFocal;
	protected double verticalFocal;
	protected final List<BalloonView.PlacedItem> placements = new ArrayList<BalloonView.PlacedItem>();
	protected EagleEyeListener listener;

	/* CONSTRUCTORS */
	public EagleEyeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Subclasses can override createBalloonView to draw a different balloon.
		this.balloonView = createBalloonView(context);
	}

	/* INTERNAL METHODS */
	// Even-odd ray casting test of the point (x, y) against the polygon given by xlist/ylist
	private boolean isInside(int count, float[] xlist, float[] ylist, float x, float y) {
		// j trails i so each pass tests edge (j, i), including the closing edge from the last
		// vertex to the first; the straddle test guarantees the two y values differ, so the
		// division never divides by zero, and the result flips whenever the edge crosses the
		// horizontal ray to the right of x.
		int j = count - 1;
		boolean result = false;
		for (int i = 0; i < count; i++) {
			if (ylist[i] > y != ylist[j] > y) {
				if (x < (xlist[j] - xlist[i]) * (y - ylist[i]) / (ylist[j] - ylist[i]) + xlist[i]) result = !result;
			}
			j = i;
		}
		return result;
	}

	/* PROTECTED METHODS */
	protected BalloonView createBalloonView(Context context) {
		return new BalloonView(context);
	}

	public void flip() {
		this.flipped = true;
	}

	public void updateDensity(double maxDistance, double altitude) {
		double maxLatitudeMt = maxDistance;
		// Example: horizontalFocal 1.2 and maxDistance 100 give tan(0.6) * 100, about 68.4 m; on a
		// 1080 px wide view density is 1080 / 136.8, about 7.9 px per metre.
		maxLongitudeMt = Math.tan(horizontalFocal / 2) * maxDistance;
		double maxHeightMt = Math.tan(verticalFocal / 2) * maxDistance;

		//try to understand which dimension should be the one to treat for density
		if(this.flipped){
			densityHorizontal = this.getHeight() / (maxLongitudeMt * 2);
		}else{
			densityHorizontal = this.getWidth() / (maxLongitudeMt * 2);
		}

		densityVertical = this.densityHorizontal;

		Logger.info(TAG, "maxLatitudeMt: " + maxLatitudeMt);
		Logger.info(TAG, "maxLongitudeMt: " + maxLongitudeMt);
	}

	protected void notifySelected(EagleEyePoint item) {
		listener.onItemSelected(item);
	}

	/**
	 * Points that equal a current placement keep its corners, so they stay tappable before the
	 * next draw; matched points are removed from the caller's list.
	 */
	public synchronized void setItems(List<EagleEyePoint> items, EagleEyeListener listener) {
		this.listener = listener;
		final List<BalloonView.PlacedItem> reused = new ArrayList<BalloonView.PlacedItem>();

		synchronized (placements) {
			// Lookup the previous ones matching with new ones, so we can reuse the placements
			for (int i = items.size() - 1; i >= 0; i--) {
				EagleEyePoint item = items.get(i);

				for (BalloonView.PlacedItem placed : placements) {
					if (placed.item.equals(item)) {
						reused.add(new BalloonView.PlacedItem(item, placed.corners));
						items.remove(i);
					}
				}
			}

			// Reused placements come first, then new points with null corners, which taps ignore
			// until they have been drawn.
			placements.clear();
			placements.addAll(reused);

			for (int i = 0; i < items.size(); i++) {
				placements.add(new BalloonView.PlacedItem(items.get(i), null));
			}
		}
	}

	/* PUBLIC METHODS */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.clipRect(0, 0, this.getWidth(), this.getHeight(), Region.Op.INTERSECT);

		synchronized (this.placements) {
			for (int i = 0; i < placements.size(); i++) {
				EagleEyePoint currentItem = placements.get(i).item;
				int centerX;
				int centerY;
				if (flipped) {
					// Flipped: altitude drives x and longitude drives y, both measured from the
					// view centre.
					centerX = (int)((densityHorizontal) * currentItem.getEyePrjAltitudeMt()) + (this.getWidth()/2);
					centerY= (int)((densityVertical) * currentItem.getEyePrjLongitudeMt()) + (this.getHeight()/2);
				} else {
					// Unflipped values are mirrored: width 1000, density 2, longitude 50 give 1000
					// - (100 + 500) = 400, so positive offsets move left of centre, and positive
					// altitude moves up.
					centerX = this.getWidth() - ((int)((densityHorizontal) * currentItem.getEyePrjLongitudeMt()) + (this.getWidth()/2));
					centerY = this.getHeight() - ((int)((densityVertical) * currentItem.getEyePrjAltitudeMt()) + (this.getHeight()/2));
				}

				// Replacing at the same index keeps draw order while storing the corners just
				// drawn.
				placements.remove(i);
				placements.add(i, balloonView.drawBalloon(canvas, currentItem, centerX, centerY, (float) rollAngle));
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(this.flipped){
			// Same rule as updateDensity; if it has not run yet, maxLongitudeMt is 0 and the
			// double division yields Infinity rather than throwing.
			densityHorizontal = this.getHeight() / (maxLongitudeMt * 2);
		}else{
			densityHorizontal = this.getWidth() / (maxLongitudeMt * 2);
		}
		densityVertical = this.densityHorizontal;

		Logger.info(TAG, "density Horizontal: "+densityHorizontal);
		Logger.info(TAG, "density Vertical: "+densityVertical);
		Logger.info(TAG, "Width: "+this.getWidth());
		Logger.info(TAG, "Height: "+this.getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is handled; every other action returns false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			synchronized (this.placements) {
				// Scanning from last to first picks the balloon drawn last, which is on top where
				// balloons overlap.
				for (int i = this.placements.size() - 1; i >= 0; i--) {
					float[] corners = this.placements.get(i).corners;
					if (corners == null) continue;

					float[] xlist = { corners[0], corners[2], corners[4], corners[6] };
					float[] ylist = { corners[1], corners[3], corners[5], corners[7] };
					if (isInside(4, xlist, ylist, event.getX(), event.getY())) {
						this.notifySelected(this.placements.get(i).item);
						// A hit consumes the event; a background touch notifies the listener but
						// still returns false.
						return true;
					}
				}
			}

			if (this.listener != null) this.listener.onBackgroundTouched();
			break;
		}
		return false;
	}

	public interface EagleEyeListener {
		void onItemSelected(EagleEyePoint item);
		void onBackgroundTouched();
	}

	public void setAzimuthAngle(double azimuth) {

	}

	public void setPitchAngle(double pitchDegrees) {

	}

	/**
	 * Radians; applied at the next draw.
	 */
	public void setRollAngle(double rollAngleRads) {
		this.rollAngle = rollAngleRads;
	}

	public void setHorizontalFocal(double horizontalFocal) {
		this.horizontalFocal = horizontalFocal;
	}

	public void setVerticalFocal(double verticalFocal) {
		this.verticalFocal = verticalFocal;
	}
}
