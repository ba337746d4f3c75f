/*
 * Builds a floating menu inside a FrameLayout: four icon views placed on an arc or a row chosen by
 * position, plus a 44dp home button pinned bottom-right and added last. Releasing a touch on the
 * home button flips bMenuShow, rotates the button by 135 degrees with its end state kept, and runs
 * startAnimationOut or startAnimationIn over every child except the last. Only the RIGHT_BOTTOM
 * and CENTER layouts start their icons hidden and give them click handlers, which open activities
 * chosen by view id. A touch that reaches the layout itself while the menu is shown calls
 * hidenMenu, which fades visible icons out and clears the flag.
 */
package com.calvedor.grid.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welnovel.news.R;
import com.calvedor.FaveriteActivity;
import com.calvedor.LoginRegisterActivity;
import com.calvedor.PersonActivity;
import com.calvedor.SearchActivity;
import com.calvedor.SettingsActivity;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

/**
 * 首页的个人中心、设置、搜索、收藏菜单
 *
 */
public class PathMenuView extends FrameLayout {
	private static final int LEFT_TOP = 0;
	private static final int RIGHT_TOP = 1;
	private static final int RIGHT_BOTTOM = 2;
	private static final int LEFT_BOTTOM = 3;
	private static final int CENTER = 4;
	private static final int ITEM_WIDTH = 100;// 图片大小

	private Context mContext;

	/**
	 * Set from the XML position attribute in the two-argument constructor; setupViews and both
	 * animation methods branch on it, so a value outside 0 to 4 adds no icons and leaves the home
	 * button as the only child.
	 */
	private int position = LEFT_BOTTOM;// 位置

	private int mWIDTH = 0;// 屏幕的宽和高
	private int mHEIGHT = 0;

	private boolean bMenuShow = false;// 标示是否展示菜单

	private float mDensity;// 获取的dip

	/**
	 * Static, so each setupViews call overwrites it for every instance of this view.
	 */
	private static int xOffset = 15;// x方向上的偏移量衡量值是dip
	private static int yOffset = -13;// y方向上的偏移量衡量值是dip

	private ImageView mHome;// footer图标

    /**
     * The order fixes the view ids set in the RIGHT_BOTTOM and CENTER branches: index 0 opens
     * PersonActivity, 1 SettingsActivity, 2 SearchActivity and 3 the favourites path, so
     * reordering changes which activity each icon opens.
     */
    private int[] menuResIds = {R.drawable.main_menu_me,
                                R.drawable.main_menu_setting,
                                R.drawable.main_menu_saerch,
                                R.drawable.main_menu_fav };

	/**
	 * No attributes are read here, so position keeps its LEFT_BOTTOM default.
	 */
	public PathMenuView(Context context) {
		super(context);
		setupViews();
	}

	public PathMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// position must be read before setupViews, because the layout branch there depends on it.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PathMenuView);
		// The position attribute must hold one of the position constants.
		position = typedArray.getInt(R.styleable.PathMenuView_position,
				LEFT_BOTTOM);// 参数分别是属性索引、默认的位置编号
		typedArray.recycle();
		setupViews();
	}

	private void setupViews() {
		mContext = getContext();// 获取到上下文
		mHEIGHT = mContext.getResources().getDisplayMetrics().heightPixels;// 获取屏幕像素高度
		mWIDTH = mContext.getResources().getDisplayMetrics().widthPixels;// 获取屏幕像素宽度
		mDensity = mContext.getResources().getDisplayMetrics().density;// 获取密度
		// Truncated to int: at density 3 these become 32 and 26 px, which the translate animations
		// add to or subtract from the margins.
		xOffset = (int) (10.667 * mDensity);// 动画偏移的距离
		yOffset = (int) (8.667 * mDensity);

		mHome = new ImageView(mContext);// 主按钮
		mHome.setImageResource(R.drawable.menu);
		mHome.setOnClickListener(listener);// 添加按钮的点击事件
		// Returns true for every event, so this listener consumes the whole gesture; the toggle
		// runs on any ACTION_UP, and the flag is flipped after the animations start so the branch
		// reads the old state.
		mHome.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {// 手指抬起时处理点击事件
					if (bMenuShow) {// 原来是开着，现在点击关闭图标，关闭
						addIconRotateNormal();// 改变中心按钮的状态为"+”
						startAnimationIn(PathMenuView.this, 300);// 子按钮向中心动画
					} else {// 原来时关着，点击打开
						addIconRotate();
						startAnimationOut(PathMenuView.this, 300);
					}
					bMenuShow = !bMenuShow;// 对控制菜单开关的boolean值取反
				}
				return true;
			}
		});

		// The int 800 divided by pi gives 254.6, cast to 254 px with no density scaling; the
		// LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM and CENTER branches place icons on this radius.
		int radius = (int) (menuResIds.length * 200 / Math.PI);
		int lenght = 0;
		switch (position) {
		case LEFT_TOP:
			// With lenght 3 the angle step is pi/6, so the four icons span a quarter circle from
			// 3pi/2 to 2pi: icon 0 gets leftMargin 0 and topMargin 254, icon 3 gets 254 and 0.
			lenght = menuResIds.length - 1;
			for (int i = 0; i < menuResIds.length; i++) {
				int x = (int) (radius * Math
						.cos(3 * Math.PI / 2 + Math.PI * i / lenght / 2));// x坐标
				int y = -(int) (radius * Math
						.sin(3 * Math.PI / 2 + Math.PI * i / lenght / 2));// y坐标
				ImageView imageView = new ImageView(mContext);// 实例化imageview
				imageView.setImageResource(menuResIds[i]);
				// addView must come first: it gives the view FrameLayout's default layout params,
				// which the cast below reads; before that, getLayoutParams returns null.
				addView(imageView);
				LayoutParams params = (LayoutParams) imageView
						.getLayoutParams();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				params.leftMargin = x;
				params.topMargin = y;
				params.gravity = Gravity.LEFT | Gravity.TOP;
				imageView.setLayoutParams(params);
			}
			break;
		case RIGHT_TOP:
			// Angles run from pi to 3pi/2, and the negations turn them into positive margins: icon
			// 0 gets rightMargin 254 and topMargin 0, icon 3 gets 0 and 254.
			lenght = menuResIds.length - 1;
			for (int i = 0; i < menuResIds.length; i++) {
				int x = -(int) (radius * Math
						.cos(Math.PI + Math.PI * i / lenght / 2));// x坐标
				int y = -(int) (radius * Math
						.sin(Math.PI + Math.PI * i / lenght / 2));// y坐标
				ImageView imageView = new ImageView(mContext);// 实例化imageview
				imageView.setImageResource(menuResIds[i]);
				addView(imageView);
				LayoutParams params = (LayoutParams) imageView
						.getLayoutParams();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				params.rightMargin = x;
				params.topMargin = y;
				params.gravity = Gravity.RIGHT | Gravity.TOP;
				imageView.setLayoutParams(params);
			}
			break;
		case RIGHT_BOTTOM:
			// Icons form a row measured from the right edge: with mWIDTH 1080 the step is 1080/5 =
			// 216, so icon 0 gets rightMargin 216 plus changeDipToPx(12), and icon 3 gets 864 plus
			// the same.
			for (int i = 0; i < menuResIds.length; i++) {// 为子按钮布局 20为上下左右边距
				int x = (i + 1)
						* (mWIDTH / (menuResIds.length + 1))
						+ Utils.changeDipToPx(12);
				int y = Utils.changeDipToPx(20);
				ImageView imageView = new ImageView(mContext);// 实例化imageview
				imageView.setImageResource(menuResIds[i]);
				addView(imageView);
				LayoutParams params = (LayoutParams) imageView
						.getLayoutParams();
				params.width = Utils.changeDipToPx(44);
				params.height = Utils.changeDipToPx(44);
				if (i == 0) {
					params.rightMargin = x;
				} else if (i == menuResIds.length - 1) {
					params.rightMargin = x;
					params.leftMargin = Utils.changeDipToPx(16);
				} else {
					params.rightMargin = x;
				}
				params.bottomMargin = y;
				params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				imageView.setLayoutParams(params);
				// Icons start GONE here, matching bMenuShow false; setId(i) is what the click
				// switch reads back to pick the activity.
				imageView.setVisibility(View.GONE);
				imageView.setId(i);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case 0:
							Intent intent0 = new Intent(mContext,
									PersonActivity.class);
							mContext.startActivity(intent0);
							break;
						case 1:
							Intent intent1 = new Intent(mContext,
									SettingsActivity.class);
							mContext.startActivity(intent1);
							break;
						case 2:
							Intent intent2 = new Intent(mContext,
									SearchActivity.class);
							mContext.startActivity(intent2);
							break;
						// Favourites open only when the stored token is non-null and non-empty;
						// otherwise a toast is shown and the login screen opens instead.
						case 3:
							String token = Utils.getPreference(mContext,
									Global.TOKEN_CHAOTAO, "");
							if (token != null && !"".equals(token)) {
								mContext.startActivity(new Intent(mContext,
										FaveriteActivity.class));
							} else {
								CommonTools.showShortToast(mContext, "请先登录");
								Intent intent = new Intent(mContext,
										LoginRegisterActivity.class);
								mContext.startActivity(intent);
							}
							break;
						default:
							break;
						}
					}
				});
			}
			break;
		case LEFT_BOTTOM:
			// Angles i*pi/6 run from 0 to pi/2: icon 0 gets leftMargin 254 and bottomMargin 0,
			// icon 3 gets 0 and 254.
			lenght = menuResIds.length - 1;
			for (int i = 0; i < menuResIds.length; i++) {
				int x = (int) (radius * Math.cos(Math.PI * i / lenght / 2));// x坐标
				int y = (int) (radius * Math.sin(Math.PI * i / lenght / 2));// y坐标
				ImageView imageView = new ImageView(mContext);// 实例化imageview
				imageView.setImageResource(menuResIds[i]);// 为imageView指定图片
				addView(imageView);
				LayoutParams params = (LayoutParams) imageView
						.getLayoutParams();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				params.leftMargin = x;
				params.bottomMargin = y;
				params.gravity = Gravity.LEFT | Gravity.BOTTOM;
				imageView.setLayoutParams(params);
			}
			break;
		case CENTER:
			// Angles pi/4*(i+0.5) run from 22.5 to 157.5 degrees, an upper half arc: icon 0 gets
			// leftMargin 234 and bottomMargin 97, icon 2 gets -97 and 234, since the int cast
			// truncates toward zero.
			int cnt = 4;
			for (int i = 0; i < menuResIds.length; i++) {
				double alphy = Math.PI / cnt * (i + 0.5);
				double x_d = radius * Math.cos(alphy);
				double y_d = radius * Math.sin(alphy);
				int x = (int) x_d;// x坐标
				int y = (int) y_d;// y坐标
				ImageView imageView = new ImageView(mContext);// 实例化imageview
				imageView.setImageResource(menuResIds[i]);// 为imageView指定图片
				addView(imageView);
				LayoutParams params = (LayoutParams) imageView
						.getLayoutParams();
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.WRAP_CONTENT;
				params.gravity = Gravity.CENTER | Gravity.BOTTOM;
				params.leftMargin = x;
				params.bottomMargin = y;
				imageView.setLayoutParams(params);
				imageView.setVisibility(View.GONE);
				imageView.setId(i);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case 0:
							Intent intent0 = new Intent(mContext,
									PersonActivity.class);
							mContext.startActivity(intent0);
							break;
						case 1:
							Intent intent1 = new Intent(mContext,
									SettingsActivity.class);
							mContext.startActivity(intent1);
							break;
						case 2:
							Intent intent2 = new Intent(mContext,
									SearchActivity.class);
							mContext.startActivity(intent2);
							break;
						// Unlike the RIGHT_BOTTOM handler, this one opens favourites without
						// reading the stored token.
						case 3:
							mContext.startActivity(new Intent(mContext,
									FaveriteActivity.class));
							break;
						default:
							break;
						}
					}
				});
			}
			break;
		}
		// Added after every icon so that it is the last child; the animation loops stop at
		// getChildCount() - 1 to skip it.
		addView(mHome);
		// 添加中心按钮
		LayoutParams mHomeparams = (LayoutParams) mHome.getLayoutParams();
		mHomeparams.width = Utils.changeDipToPx(44);
		mHomeparams.height = Utils.changeDipToPx(44);
		mHomeparams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		mHomeparams.bottomMargin = Utils.changeDipToPx(20);
		mHomeparams.rightMargin = Utils.changeDipToPx(20);
		mHome.setLayoutParams(mHomeparams);

		// fillAfter keeps the end state of login_anim until a rotation started later replaces it.
		Animation anim = AnimationUtils.loadAnimation(mContext,
				R.anim.login_anim);
		anim.setFillAfter(true);
		mHome.startAnimation(anim);
	}

	/**
	 * Closes the menu without the toggle path: no rotate-back animation runs, and the home
	 * button's kept rotation is cleared instead.
	 */
	public void hidenMenu() {
		startHidenIn(PathMenuView.this);
	}

	/**
	 * Starts from 135 degrees so it undoes addIconRotate; the 0.5 pivots spin the button about its
	 * own centre, and fillAfter keeps the final angle.
	 */
	public void addIconRotateNormal() {// 由 X变成 +
		RotateAnimation animation = new RotateAnimation(135f, 0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		mHome.startAnimation(animation);
	}

	public void addIconRotate() {// 由 + 变成X
		RotateAnimation animation = new RotateAnimation(0, 135,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		mHome.startAnimation(animation);
	}

	/**
	 * The same toggle as the touch listener on mHome, set as its click listener.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View view) {
			if (bMenuShow) {// 原来时开着，现在点击关闭图标，关闭
				addIconRotateNormal();// 旋转中心按钮
				startAnimationIn(PathMenuView.this, 300);// 子按钮向中心动画
			} else {// 原来时关着，现在点击打开
				addIconRotate();
				startAnimationOut(PathMenuView.this, 300);// 子按钮执行向外扩散动画
			}
			bMenuShow = !bMenuShow;
		}
	};

	/**
	 * Hides each icon at once, then translates it from its layout spot toward the anchor; icon i
	 * is delayed by i*50 ms, so icon 0 moves first, and with no fillAfter set the view returns to
	 * its layout spot when the animation ends.
	 */
	private void startAnimationIn(ViewGroup group, int duration) {
		for (int i = 0; i < group.getChildCount() - 1; i++) {
			final ImageView imageview = (ImageView) group.getChildAt(i);
			imageview.setVisibility(View.GONE);
			MarginLayoutParams mlp = (MarginLayoutParams) imageview
					.getLayoutParams();
			Animation animation = null;
			switch (position) {
			case LEFT_TOP:
				animation = new TranslateAnimation(0, -mlp.leftMargin
						+ xOffset, 0, -mlp.topMargin + yOffset);
				break;
			case RIGHT_TOP:
				animation = new TranslateAnimation(0,
						mlp.rightMargin - xOffset, 0, -mlp.topMargin + yOffset);
				break;
			case RIGHT_BOTTOM:
				// Moves right by the full rightMargin, e.g. 252 px for icon 0 when mWIDTH is 1080
				// and changeDipToPx(12) returns 36.
				animation = new TranslateAnimation(0, mlp.rightMargin, 0, 0);
				break;
			case LEFT_BOTTOM:
				animation = new TranslateAnimation(0, -mlp.leftMargin
						+ xOffset, 0, -yOffset + mlp.bottomMargin);
				break;
			case CENTER:
				animation = new TranslateAnimation(0, -mlp.leftMargin, 0,
						mlp.bottomMargin);
				break;
			}
			animation.setDuration(duration);
			animation.setStartOffset(i * 50);
			animation.setInterpolator(new OvershootInterpolator(2F));
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			imageview.startAnimation(animation);
		}
	}

	/**
	 * Drops mHome's kept rotation, then fades out and hides only the icons that are currently
	 * VISIBLE; bMenuShow is cleared only when at least one such icon is found, so with every icon
	 * already GONE the flag is left as it was.
	 */
	private void startHidenIn(ViewGroup group) {
		mHome.clearAnimation();
		for (int i = 0; i < group.getChildCount() - 1; i++) {
			ImageView imageview = (ImageView) group.getChildAt(i);
			imageview.clearAnimation();
			if (imageview.getVisibility() == View.VISIBLE) {
				Animation anim = AnimationUtils.loadAnimation(mContext,
						R.anim.umeng_socialize_fade_out);
				imageview.startAnimation(anim);
				imageview.setVisibility(View.GONE);
				bMenuShow = false;
			}
		}
	}
	
	public boolean isMenuShow() {
		return bMenuShow;
	}

	/**
	 * Makes each icon visible and slides it from the offset position back to its layout spot,
	 * keeping the end state; the delay is (getChildCount() - i - 1) * 50 ms, so with five children
	 * icon 0 waits 200 ms and icon 3 waits 50 ms, the reverse of the order in startAnimationIn.
	 */
	private void startAnimationOut(ViewGroup group, int duration) {
		for (int i = 0; i < group.getChildCount() - 1; i++) {
			ImageView imageview = (ImageView) group.getChildAt(i);
			imageview.setVisibility(View.VISIBLE);
			MarginLayoutParams mlp = (MarginLayoutParams) imageview
					.getLayoutParams();
			Animation animation = null;
			switch (position) {
			case LEFT_TOP:// 左上
				animation = new TranslateAnimation(-mlp.leftMargin + xOffset, 0,
						-mlp.topMargin + yOffset, 0);
				break;
			case RIGHT_TOP:// 右上
				animation = new TranslateAnimation(mlp.rightMargin - xOffset,
						0, -mlp.topMargin + yOffset, 0);
				break;
			case RIGHT_BOTTOM:// 右下
				animation = new TranslateAnimation(mlp.rightMargin - xOffset,
						0, 0, 0);
				break;
			case LEFT_BOTTOM:// 左下
				animation = new TranslateAnimation(-mlp.leftMargin + xOffset, 0,
						-yOffset + mlp.bottomMargin, 0);
				break;
			case CENTER:
				animation = new TranslateAnimation(-mlp.leftMargin, 0,
						mlp.bottomMargin, 0);
				break;
			}
			animation.setFillAfter(true);
			animation.setDuration(duration);
			animation.setStartOffset((getChildCount() - i - 1) * 50); // 动画延迟
			animation.setInterpolator(new AnticipateInterpolator(2f));
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			imageview.startAnimation(animation);
		}
	}

   @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Only touches not consumed by a child reach here; an open menu is closed, then the event
		// goes on to FrameLayout's own handling, whose return value decides whether later events
		// of the gesture arrive.
		if(isMenuShow()){
			hidenMenu();
		}
        return super.onTouchEvent(event);
    }
}
