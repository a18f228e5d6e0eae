/*
 * Draws a circular radar: a translucent disc with a crosshair and three rings, rotated about its
 * centre by the roll angle, with one dot per point placed from the point's eye latitude and
 * longitude scaled to pixels. Points beyond their own maximum distance are left out unless
 * infinite radius is on, and points near the rim are skipped; visible points use their own colour,
 * the rest light gray. The scale is width / (2 * range), recomputed by setRange and onSizeChanged.
 * setPoints and onDraw both synchronize on the points list.
 */
package it.app3.android.ar.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.eagleeye.EagleEyePoint;

import java.util.ArrayList;
import java.util.List;

public class RadarView extends View {
	/* PROTECTED PROPERTIES */
	protected boolean flipped = false;
	protected boolean infiniteRadius = false;
	protected float rollDegrees;
	protected double range;
	/**
	 * Pixels per unit: width 300 with range 500 gives 0.3, so an offset of 400 lands 120 px from
	 * centre.
	 */
	protected double scale;
	protected Paint paint = new Paint();
	protected List<EagleEyePoint> points = new ArrayList<EagleEyePoint>();

	/* CONSTRUCTORS */
	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* PUBLIC METHODS */
	public void flip() {
		this.flipped = true;
	}

	public void setRange(double range) {
		this.range = range;
		// Before layout getWidth() is 0, so scale stays 0 until onSizeChanged recomputes it.
		this.scale = this.getWidth() / (range * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Rotating the canvas by the negative roll turns the disc, rings and dots together.
		canvas.rotate(-this.rollDegrees, this.getWidth() / 2f, this.getHeight() / 2f);

		paint.setAntiAlias(true);
		paint.setStrokeWidth(2f);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(Color.argb(0x8C, 0, 0, 0));
		// A radius of width/2 - 2 keeps the 2 px stroke inside the view; the 0.50 ring below
		// traces this same outline.
		canvas.drawCircle(this.getWidth() / 2f, this.getHeight() / 2f, (this.getWidth() / 2f) - 2, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.argb(0x8C, 0, 0, 0));
		paint.setStrokeWidth(2f);
		canvas.drawLine(0, this.getHeight() / 2f, this.getWidth(), this.getHeight() / 2f, paint);
		canvas.drawLine(this.getWidth() / 2f, 0, this.getWidth() / 2f, this.getHeight(), paint);
		canvas.drawCircle(this.getWidth() / 2f, this.getHeight() / 2f, (this.getWidth() * 0.50f) - 2, paint);
		// Inner rings at 0.33 and 0.165 of the width sit at about two thirds and one third of the
		// outer radius.
		canvas.drawCircle(this.getWidth() / 2f, this.getHeight() / 2f, (this.getWidth() * 0.33f) - 2, paint);
		canvas.drawCircle(this.getWidth() / 2f, this.getHeight() / 2f, (this.getWidth() * 0.165f) - 2, paint);

		paint.setStyle(Paint.Style.FILL);
		synchronized (this.points) {
			for (EagleEyePoint point : this.points) {
				// A point is drawn when infinite radius is on, when it has no maximum distance
				// (0), or when its eye distance does not exceed that maximum.
				if (infiniteRadius || point.getMaxDistanceMt() == 0 || !(point.getEyeDistanceMt() > point.getMaxDistanceMt())) {
					// With width 300 and scale 0.3, a diagonal of 484 gives 145.2, which reaches
					// the 145 px limit, so that point is skipped.
					double eyePrjDiagonal = Math.sqrt(Math.pow(point.getEyeLatitude(), 2) + Math.pow(point.getEyeLongitude(), 2));
					// Skips points at or just inside the rim (the circle's radius less a dot's), so
					// dots are not drawn on or past the circle edge.
					if (eyePrjDiagonal * this.scale >= this.getWidth() / 2f - 5) continue;

					if (point.isVisible()) {
						paint.setColor(point.getColor());
					} else {
						paint.setColor(Color.LTGRAY);
					}

					int x, y;
					if (this.flipped) {
						// Flipped swaps the axes and uses height/2 for x and width/2 for y.
						x = (int) (point.getEyeLatitude() * this.scale) + (this.getHeight() / 2);
						y = (int) (point.getEyeLongitude() * this.scale) + (this.getWidth() / 2);
					} else {
						// Unflipped values are mirrored: width 300, scale 0.3 and longitude 100
						// give 300 - (30 + 150) = 120, left of centre, and positive latitude moves
						// up.
						x = this.getWidth() - ((int) (point.getEyeLongitude() * this.scale) + (this.getWidth() / 2));
						y = this.getHeight() - ((int) (point.getEyeLatitude() * this.scale) + (this.getHeight() / 2));
					}

					canvas.drawCircle(x, y, 3f, paint);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.scale = w / (this.range * 2);
	}

	public void setPoints(List<EagleEyePoint> points) {
		synchronized (this.points) {
			this.points.clear();
			// The caller's elements are copied into this list, so later changes to the caller's
			// list do not alter what is drawn.
			this.points.addAll(points);
		}
	}

	public void setRollAngle(double radians) {
		// Stored in degrees because canvas.rotate takes degrees.
		this.rollDegrees = (float) Math.toDegrees(radians);
	}

	public void setUseInfiniteRadius(boolean useInfiniteRadius) {
		this.infiniteRadius = useInfiniteRadius;
	}
}
