/*
 * A Gallery whose selected item holds a MyImageView that can be pinch-zoomed and panned before the
 * gallery itself moves to another item. In onScroll, a scaled image that still has content
 * off-screen in the drag direction is panned with postTranslate; otherwise the scroll goes to
 * Gallery. A drag wider than a quarter of Macro.width stores a pending DPAD key. On ACTION_UP,
 * onTouchEvent replays that key through onKeyDown and animates the image back against the screen
 * edges. The touch listener, set only by the two-argument constructor, zooms by the ratio of
 * two-finger distances.
 */
package com.belviro.main.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.belviro.main.R;
import com.belviro.main.common.util.Macro;

public class MyImageGallery extends Gallery {

	private MyImageView imageView;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	                        float distanceY) {
		// The image is looked up again on every scroll because the selected item changes as the
		// gallery moves.
		View view = getSelectedView().findViewById(R.id.my_imageview);
		if (view instanceof MyImageView && e1 != null && e2 != null) {
			float xdistance = calXdistance(e1, e2);
			// With Macro.width 1080 the threshold is 270, so a 300 px drag sets keyEvent and a 200
			// px drag leaves it as it was.
			float min_distance = Macro.width / 4.0F;
			if (isScrollingLeft(e1, e2) && xdistance > min_distance) {
				// A finger moving rightwards (e2 right of e1) maps to DPAD_LEFT; the key is only
				// stored here and fired on ACTION_UP.
				keyEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			} else if (!isScrollingLeft(e1, e2) && xdistance > min_distance) {
				keyEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			imageView = (MyImageView) view;
			Matrix m = imageView.getImageMatrix();
			m.getValues(matrixValues);
			// Displayed size is the base size times the current zoom, e.g. 800 px at scale 2 is
			// 1600 px.
			float width = imageView.getScale() * imageView.getImageWidth();
			float height = imageView.getScale() * imageView.getImageHeight();
			if ((int) width > Macro.width || (int) height > Macro.height) { // 图像大于屏幕
				// Index 2 of the matrix values is the x translation, which is the image's left
				// edge.
				float left = matrixValues[2];
				float right = left + width;
				Rect r = new Rect();
				imageView.getGlobalVisibleRect(r);
				// Positive distanceX means the finger moved left; the image is panned while its
				// right edge is still beyond Macro.width, otherwise Gallery scrolls.
				if (distanceX > 0) {
					if (r.left <= 0) { // 左边超出屏幕
						if (right < Macro.width) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else {
							imageView.postTranslate(-distanceX, -distanceY); // 图片左移
						}
					} else {
						super.onScroll(e1, e2, distanceX, distanceY);
					}
				} else if (distanceX < 0) {
					if (r.right >= Macro.width) { // 右边超出屏幕
						if (left > 0) {
							super.onScroll(e1, e2, distanceX, distanceY);
						} else {
							imageView.postTranslate(-distanceX, -distanceY); // 图片右移
						}
					} else {
						super.onScroll(e1, e2, distanceX, distanceY);
					}
				}
			} else {
				super.onScroll(e1, e2, distanceX, distanceY);
			}
		} else {
			super.onScroll(e1, e2, distanceX, distanceY);
		}
		// Any gallery movement has already been started by super.onScroll where needed.
		return false;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	private float calXdistance(MotionEvent e1, MotionEvent e2) {
		return Math.abs(e2.getX() - e1.getX());
	}

	float[] matrixValues = new float[9];
	private GestureDetector gestureScanner;
	public static final int KEY_INVALID = -1;
	/**
	 * Holds a pending key code from onScroll, or KEY_INVALID when nothing is queued.
	 */
	int keyEvent = KEY_INVALID;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returning without calling super means a fling does not start Gallery's momentum scroll.
		return false;
	}

	public MyImageGallery(Context context) {
		super(context);
	}

	public void setDetector(GestureDetector detector) {
		gestureScanner = detector;
	}

	public MyImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new OnTouchListener() {
			// A baseValue of 0 means no reference finger distance is recorded yet for this
			// gesture; ACTION_DOWN resets it.
			float baseValue;
			float originalScale;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = getSelectedView().findViewById(R.id.my_imageview);
				if (view instanceof MyImageView) {
					imageView = (MyImageView) view;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						baseValue = 0;
						originalScale = imageView.getScale();
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (event.getPointerCount() == 2) {
							// On the first two-pointer move the distance becomes the reference,
							// and later moves zoom by the ratio, e.g. 200 px growing to 300 px
							// gives 1.5 times the scale at touch-down.
							float x = event.getX(0) - event.getX(1);
							float y = event.getY(0) - event.getY(1);
							float value = (float) Math.sqrt(x * x + y * y);
							if (baseValue == 0) {
								baseValue = value;
							} else {
								float scale = value / baseValue;
								// Pointer 1 plus the offset equals pointer 0's position, which is
								// used as the zoom focus.
								imageView.zoomTo(originalScale * scale, event.getX(1) + x,event.getY(1) + y);
							}
						}
					}
				}
				// Returning false lets the event continue on to onTouchEvent.
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureScanner != null) {
			gestureScanner.onTouchEvent(event);
		}
		View view;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			view = getSelectedView().findViewById(R.id.my_imageview);
			if (view instanceof MyImageView) {
				if (keyEvent != KEY_INVALID) {
					// The key is replayed once and then cleared, so each gesture switches at most
					// one item.
					onKeyDown(keyEvent, null);
					keyEvent = KEY_INVALID;
				}
				imageView = (MyImageView) view;
				float width = imageView.getScale() * imageView.getImageWidth();
				float height = imageView.getScale()
						* imageView.getImageHeight();
				if ((int) width > Macro.width || (int) height > Macro.height) { // 图像大于屏幕
					float[] v = new float[9];
					Matrix m = imageView.getImageMatrix();
					m.getValues(v);
					float top = v[5]; // y坐标平移量
					float bottom = top + height;
					// Snap-back runs only when an edge shows a gap while the opposite edge is
					// off-screen, animated with duration 200F.
					if (top < 0 && bottom < Macro.height) { // 往上滑动，头像在中部偏上，
						if (height < Macro.height) {
							imageView.postTranslateDur(-top, 200F);
						} else {
							imageView.postTranslateDur(Macro.height - bottom, 200F);
						}
					}
					if (top > 0 && bottom > Macro.height) { // 往下滑动，头像在中部偏下
						// Vertical snap-back keeps an offset of 80 times density, e.g. 240 px at
						// density 3.
						float offset = Macro.density * 80;
						if (height < Macro.height) {
							imageView.postTranslateDur(Macro.height - bottom - offset, 200F);
						} else {
							imageView.postTranslateDur(-top - offset, 200F);
						}
					}
					// 左右
					float left = v[2]; // x坐标平移量
					float right = left + width;
					if (left < 0 && right < Macro.width) { // 往左滑动，头像在中部偏左
						// This shifts the image right by the gap, e.g. a right edge at 1000 with
						// Macro.width 1080 moves by 80.
						imageView.postTranslateXDur(Macro.width - right, 200F);
					}
					if (left > 0 && right > Macro.width) { // 往右滑动，头像在中部偏右
						imageView.postTranslateXDur(-left, 200F);
					}
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

}
