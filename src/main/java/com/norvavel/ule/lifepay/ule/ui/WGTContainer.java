package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a stack of widgets (BaseWgt) and shows the top one below a title bar. switchView pushes a
 * widget (or brings back a single-instance one), back/stepBack pop, events raised with
 * alertUleEvent go to every stacked widget and then to the hosting activity.
 */
public class WGTContainer extends FrameLayout {

	public interface OnContainerEventListener {
		/** The current widget changed. */
		void onWgtChange(BaseWgt wgt);

		/** Nothing is left to go back to. */
		void onBackToEnd();

		/** An event raised in the container; return true when handled. */
		boolean onUleEvent(WGTContainer container, UleEvent event);
	}

	private static final int LIFE_SINGLE = 1;

	/** An action waiting for a login to finish. */
	public Action action;

	private final List<BaseWgt> stack = new ArrayList<BaseWgt>();
	private OnContainerEventListener listener;
	private Header header;

	public WGTContainer(Context context) {
		super(context);
		init(context);
	}

	public WGTContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WGTContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = new Header(context);
		header.setVisibility(View.GONE);
		addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseWgt.titleHeight(context), Gravity.TOP));
		header.back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseWgt current = getCurrentWgt();
				if (current != null) {
					current.onBackClick();
				} else if (getContext() instanceof Base) {
					((Base) getContext()).onTitleBackClick();
				}
			}
		});
	}

	/**
	 * A widget added directly (not through switchView, as CategoryView does with CategoryWgt) still
	 * gets this container and its title bar, which stays above it.
	 */
	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof BaseWgt && child != header && ((BaseWgt) child).getContainer() == null) {
			((BaseWgt) child).setContainer(this);
			post(new Runnable() {
				@Override
				public void run() {
					header.bringToFront();
				}
			});
		}
	}

	public void setOnContainerEventListener(OnContainerEventListener l) {
		this.listener = l;
	}

	public Header getHeader() {
		return header;
	}

	public BaseWgt switchView(Class<?> cls) {
		return cls == null ? null : switchView(cls.getName());
	}

	/**
	 * Shows the widget of that class: a single-instance widget already in the stack is brought to
	 * front (those above it are removed); otherwise a new one is built and pushed. Returns null when
	 * it cannot be built or needs a login that is missing.
	 */
	public BaseWgt switchView(String className) {
		if (className == null || className.trim().length() == 0) {
			return null;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			BaseWgt w = stack.get(i);
			if (w.getClass().getName().equals(className) && !w.isExpired()
					&& (w.getLifeCycle() & LIFE_SINGLE) != 0) {
				BaseWgt current = getCurrentWgt();
				if (current == w) {
					w.onBringToFront();
					return w;
				}
				current.onSentToBack();
				removeView(current);
				while (stack.size() > i + 1) {
					destroy(stack.remove(stack.size() - 1));
				}
				show(w);
				return w;
			}
		}
		BaseWgt wgt = WGTFactory.INSTANCE.createWgt(getContext(), className);
		if (wgt == null) {
			return null;
		}
		if (wgt.needLogin() && !PostLifeApplication.getApp(getContext()).islogin()) {
			Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
			wgt.onDispose();
			return null;
		}
		BaseWgt current = getCurrentWgt();
		if (current != null) {
			current.onSentToBack();
			removeView(current);
		}
		wgt.setContainer(this);
		stack.add(wgt);
		wgt.onAddToStack();
		show(wgt);
		return wgt;
	}

	private void show(BaseWgt wgt) {
		wgt.setContainer(this);
		header.reset();
		boolean title = wgt.isTitleNeeded();
		if (title) {
			header.setVisibility(View.VISIBLE);
			header.back.setVisibility(wgt.leftBackVisibility());
			String text = wgt.titleString();
			header.setTitle(text);
			header.setRightView(wgt.setRightView());
		} else {
			header.setVisibility(View.GONE);
		}
		if (wgt.getParent() instanceof ViewGroup) {
			((ViewGroup) wgt.getParent()).removeView(wgt);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.topMargin = title ? header.getLayoutParams().height : 0;
		addView(wgt, 0, lp);
		wgt.onBringToFront();
		if (listener != null) {
			listener.onWgtChange(wgt);
		}
	}

	/** Shows or hides the title bar above that widget. */
	public void setTitleVisibility(BaseWgt wgt, int visibility) {
		if (wgt == getCurrentWgt()) {
			header.setVisibility(visibility);
		}
		ViewGroup.LayoutParams lp = wgt.getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).topMargin = visibility == View.VISIBLE ? header.getLayoutParams().height : 0;
			wgt.setLayoutParams(lp);
		}
	}

	private void destroy(BaseWgt w) {
		removeView(w);
		w.onDestory();
		w.onDispose();
	}

	/**
	 * Back pressed: the current widget may handle it; else it is popped, together with expired
	 * widgets below it. Returns false when there is nothing to go back to.
	 */
	public boolean back() {
		BaseWgt current = getCurrentWgt();
		if (current == null) {
			return false;
		}
		if (current.onBackKeyDown()) {
			return true;
		}
		return pop();
	}

	/** Pops the current widget; with nothing left, the listener's onBackToEnd is called. */
	public void stepBack() {
		if (!pop() && listener != null) {
			listener.onBackToEnd();
		}
	}

	private boolean pop() {
		int target = -1;
		for (int i = stack.size() - 2; i >= 0; i--) {
			if (!stack.get(i).isExpired()) {
				target = i;
				break;
			}
		}
		if (target < 0) {
			return false;
		}
		while (stack.size() > target + 1) {
			destroy(stack.remove(stack.size() - 1));
		}
		show(stack.get(target));
		return true;
	}

	/** Marks the widget expired: going back skips it. */
	public void expireWgt(BaseWgt wgt) {
		if (wgt != null) {
			wgt.setExpired(true);
		}
	}

	/** Takes a widget out of the stack; the current one is replaced by the one below it. */
	public void removeWgt(BaseWgt wgt) {
		if (wgt == null || !stack.contains(wgt)) {
			return;
		}
		if (wgt == getCurrentWgt()) {
			stepBack();
		} else {
			stack.remove(wgt);
			destroy(wgt);
		}
	}

	public boolean hasWgt(Class<?> cls) {
		for (BaseWgt w : stack) {
			if (w.getClass() == cls) {
				return true;
			}
		}
		return false;
	}

	public BaseWgt getCurrentWgt() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public void onResume() {
		BaseWgt current = getCurrentWgt();
		if (current != null) {
			current.onResume();
		}
	}

	/**
	 * Sends the event to every stacked widget (current first) and then to the listener. Returns true
	 * when any of them handled it.
	 */
	public boolean alertUleEvent(UleEvent event) {
		if (event == null) {
			return false;
		}
		BaseWgt sender = getCurrentWgt();
		boolean handled = false;
		List<BaseWgt> copy = new ArrayList<BaseWgt>(stack);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (copy.get(i).onUleEvent(event, sender, this)) {
				handled = true;
			}
		}
		if (listener != null && listener.onUleEvent(this, event)) {
			handled = true;
		}
		return handled;
	}

	/**
	 * The title bar: back button, title and a right view, plus layers laid over it (a search bar).
	 */
	public static class Header extends FrameLayout {
		final TextView back;
		final TextView title;
		final FrameLayout right;
		private final List<View> layers = new ArrayList<View>();
		private boolean shownForLayers = false;
		private final ColorDrawable background = new ColorDrawable(Color.parseColor("#F7642B"));

		public Header(Context context) {
			super(context);
			setBackgroundDrawable(background);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
			back = new TextView(context);
			back.setText("返回");
			back.setTextColor(Color.WHITE);
			back.setGravity(Gravity.CENTER_VERTICAL);
			back.setPadding(pad, 0, pad, 0);
			addView(back, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
			title = new TextView(context);
			title.setTextColor(Color.WHITE);
			title.setTextSize(18);
			title.setSingleLine(true);
			title.setGravity(Gravity.CENTER);
			addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			right = new FrameLayout(context);
			right.setPadding(pad, 0, pad, 0);
			addView(right, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		}

		void reset() {
			for (View v : layers) {
				removeView(v);
			}
			layers.clear();
			shownForLayers = false;
			title.setText("");
			right.removeAllViews();
			right.setVisibility(View.VISIBLE);
			back.setVisibility(View.VISIBLE);
			background.setAlpha(255);
		}

		public void setTitle(String text) {
			title.setText(text == null ? "" : text);
		}

		public CharSequence getTitle() {
			return title.getText();
		}

		public void setRightView(View v) {
			right.removeAllViews();
			if (v != null) {
				if (v.getParent() instanceof ViewGroup) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				right.addView(v);
			}
		}

		public void setRightVisibility(int visibility) {
			right.setVisibility(visibility);
		}

		/** Lays a view over the title bar (shown for it when the bar was hidden). */
		public void addLayer(View v) {
			if (v == null) {
				return;
			}
			if (getVisibility() != VISIBLE) {
				setVisibility(VISIBLE);
				shownForLayers = true;
			}
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			layers.add(v);
			addView(v);
		}

		public void removeLayer(View v) {
			if (v != null) {
				layers.remove(v);
				removeView(v);
			}
			if (layers.isEmpty() && shownForLayers) {
				shownForLayers = false;
				setVisibility(GONE);
			}
		}

		/** Background alpha, 0 (clear) to 255. */
		public void setHeaderAlpha(int alpha) {
			background.setAlpha(Math.max(0, Math.min(255, alpha)));
			invalidate();
		}
	}
}
