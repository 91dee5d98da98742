/*
 * A horizontal bar of buttons. Each button stores its string resource ID as its tag, and one
 * shared click listener passes that tag to OnTabClickListener. addToolBarMember appends buttons of
 * equal width. The title section (previous, title, next, right button) is built lazily by the
 * first call to setTitleText, setButtonText or setMove, and it goes after any buttons already
 * added. setSelectResourceID marks a button selected by matching its tag.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 工具条：顶栏（标题居中、上移/下移、右侧按钮）或底栏/标签栏（由ToolBarMember生成的一排按钮）。
 * 点击时以按钮文字的字符串资源ID回调OnTabClickListener。
 */
public class ToolBar extends LinearLayout {

	/**
	 * This may be null; clicks are then ignored.
	 */
	private ToolBarMember.OnTabClickListener mOnTabClickListener;
	private TextView titleView;
	private Button prevButton, nextButton, rightButton;
	private final java.util.ArrayList<ToolBarMember> mTabMembers = new java.util.ArrayList<ToolBarMember>();

	/** style: 0 顶栏, 1 底栏, 2 标签栏（外观相同，顶栏部分按需生成） */
	public ToolBar(Context context, int style, ToolBarMember.OnTabClickListener listener) {
		super(context);
		this.mOnTabClickListener = listener;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.parseColor("#303030"));
	}

	/** 布局文件中使用：顶栏的标题部分在首次设置标题、按钮或上移/下移时生成 */
	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.parseColor("#303030"));
	}

	public void setmOnTabClickListener(ToolBarMember.OnTabClickListener listener) {
		this.mOnTabClickListener = listener;
	}

	/** 添加一个按钮（底栏/标签栏），文字和图标取自ToolBarMember */
	public void addToolBarMember(ToolBarMember member) {
		mTabMembers.add(member);
		Button button = newButton(member.getStringResourceID());
		// The icon is drawn above the text and is added only when its ID is above 0.
		if (member.getIconResourceId() > 0) {
			button.setCompoundDrawablesWithIntrinsicBounds(0, member.getIconResourceId(), 0, 0);
		}
		// A width of 0 with weight 1 makes all member buttons share the bar equally.
		addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** 已添加的按钮 */
	public java.util.List<ToolBarMember> getmTabMembers() {
		// The list itself is returned, so changes made by the caller change the toolbar's own
		// list.
		return mTabMembers;
	}

	/** 标出文字资源ID为resId的按钮为选中，其余为未选中 */
	public void setSelectResourceID(int resId) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A child without an Integer tag, such as the title TextView, is always set to
			// unselected.
			child.setSelected(Integer.valueOf(resId).equals(child.getTag()));
		}
	}

	public void setTitleText(String title) {
		initTitleBar();
		titleView.setText(title);
	}

	/** 右侧按钮文字，点击时回调该资源ID */
	public void setButtonText(int resId) {
		initTitleBar();
		rightButton.setText(resId);
		rightButton.setTag(resId);
		rightButton.setVisibility(VISIBLE);
	}

	/** 是否显示上移/下移按钮（回调字符串menu_prev/menu_next的资源ID） */
	public void setMove(boolean isMove) {
		initTitleBar();
		prevButton.setVisibility(isMove ? VISIBLE : GONE);
		nextButton.setVisibility(isMove ? VISIBLE : GONE);
	}

	private void initTitleBar() {
		// titleView being non-null shows that the title section already exists, so repeated calls
		// add nothing.
		if (titleView != null) {
			return;
		}
		String pkg = getContext().getPackageName();
		// The string is looked up by name in the app's own package, so the app must define
		// menu_prev and menu_next.
		prevButton = newButton(getResources().getIdentifier("menu_prev", "string", pkg));
		titleView = new TextView(getContext());
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		nextButton = newButton(getResources().getIdentifier("menu_next", "string", pkg));
		rightButton = new Button(getContext());
		rightButton.setOnClickListener(clickListener);
		prevButton.setVisibility(GONE);
		nextButton.setVisibility(GONE);
		// The right button starts hidden and has no tag; setButtonText gives it a tag and shows
		// it, so it is never clicked without a tag.
		rightButton.setVisibility(GONE);
		addView(prevButton);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(nextButton);
		addView(rightButton);
	}

	private Button newButton(int stringResId) {
		Button button = new Button(getContext());
		button.setText(stringResId);
		button.setTag(stringResId);
		button.setOnClickListener(clickListener);
		return button;
	}

	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnTabClickListener != null) {
				// The cast holds because every button created here gets an Integer tag.
				mOnTabClickListener.onTabClick((Integer) v.getTag());
			}
		}
	};
}
