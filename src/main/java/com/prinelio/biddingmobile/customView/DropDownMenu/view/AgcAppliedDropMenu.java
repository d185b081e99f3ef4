/*
 * A filter bar with three tabs, each keeping a saved value in preferences and a pending value that
 * the user edits in a shared panel shown below the tabs. Tapping a tab reloads the other two tabs'
 * saved values, builds a fresh option list for the tapped tab and swaps it into the panel. Option
 * taps change only the pending value and switch the reset button's label. Confirming closes the
 * panel, writes all three pending values to preferences and passes their dictionary keys to the
 * listener. Views exist only after onFinishInflate, so no panel can open before inflation.
 */
package com.prinelio.biddingmobile.customView.DropDownMenu.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.constant.EvaluationMethodType;
import com.prinelio.biddingmobile.constant.OptionDictionary;
import com.prinelio.biddingmobile.constant.LotteryStatusType;
import com.prinelio.biddingmobile.constant.DateRangeType;
import com.prinelio.biddingmobile.customView.DropDownMenu.DropSingleHolder;
import com.prinelio.biddingmobile.customView.DropDownMenu.OnItemClickListener;
import com.prinelio.biddingmobile.util.DeviceUtil;
import com.prinelio.biddingmobile.util.PreferenceUtil;

public class AgcAppliedDropMenu extends LinearLayout {

	/**
	 * Used for inflation, colors, preferences and building option holders.
	 */
	private Context                      mContext;
	/**
	 * Host below the tabs; it holds mPopupWindowView while a panel is open and is emptied on
	 * dismiss.
	 */
	private RelativeLayout               mContentLayout;
	/**
	 * Inflated once and reused for every tab; only the inner mMainContentLayout is swapped per
	 * tab.
	 */
	private View                         mPopupWindowView;
	private RelativeLayout               mMainContentLayout;

	TextView txtReset;

	LinearLayout reset_lly;
	LinearLayout sure_lly;

	private View timeStatusView;
	private View typeView;
	private View extractStatusView;

	TextView typeText;
	TextView timeStatusText;
	TextView extractStatusText;
	ImageView typeArrowImage;
	ImageView timeStatusArrowImage;
	ImageView extractStatusArrowImage;


	private DropSingleHolder typeHolder;
	private DropSingleHolder extractStatusHolder;
	private DropSingleHolder timeStatusHolder;

	/**
	 * Saved values loaded from preferences; an empty string means that tab has no filter.
	 */
	String timeStatus;
	String type;
	String extractStatus;

	/**
	 * Pending values edited through the panel; comparing them with the saved values chooses the
	 * reset label.
	 */
	String currentTimeStatus;
	String currentType;
	String currentExtractStatus;

	EvaluationMethodType baseType;
	LotteryStatusType baseExtractStatusType;
	DateRangeType baseTimeStatusType;


	/**
	 * Tab ids compared against mTabRecorder; setTabExtend ignores any other value.
	 */
	int TAB_TYPE = 1;
	int TAB_EXTRACT_STATUS = 2;
	int TAB_TIME_STATUS = 3;
	boolean isShowing = false;

	/**
	 * Tab whose panel was last opened, -1 before the first open; dismiss does not clear it, so
	 * click handlers also check isShowing.
	 */
	private int mTabRecorder = -1;

	private OnMenuSelectDataChangedListener mOnMenuSelectDataChangedListener;

	public AgcAppliedDropMenu(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AgcAppliedDropMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * resetTabExtend must run before setHighlightColor, otherwise the default color would
	 * overwrite the per-value highlight.
	 */
	private void dismissPopupWindow() {
		mContentLayout.removeAllViews();
		resetTabExtend();
		setHighlightColor();
		isShowing = false;
	}

	/**
	 * Removing first keeps the shared panel from being added while it already has a parent, which
	 * Android rejects with an IllegalStateException.
	 */
	private void extendsContent() {
		mContentLayout.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mContentLayout.addView(mPopupWindowView, params);
	}

	/**
	 * An empty value maps to key 0 without consulting the dictionary; otherwise the dictionary's
	 * reverse lookup decides.
	 */
	private int getKey(OptionDictionary dictionary, String value) {
		return TextUtils.isEmpty(value) ? 0 : dictionary.findKeyByValue(value);
	}

	/**
	 * Rebuilding the holder makes the list show the current pending value; resetClick relies on
	 * this to refresh after changing it.
	 */
	private void handleExtractStatusView() {
		initDefaultResetText(currentExtractStatus);
		initExtractStatus();
		mMainContentLayout.removeAllViews();
		mMainContentLayout.addView(extractStatusHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popUpWindow(TAB_EXTRACT_STATUS);
	}

	private void handleInsuredTypeView() {
		initDefaultResetText(currentType);
		initInsuredType();
		mMainContentLayout.removeAllViews();
		mMainContentLayout.addView(typeHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popUpWindow(TAB_TYPE);
	}

	private void handleTimeStatusView() {
		initDefaultResetText(currentTimeStatus);
		initTimeStatus();
		mMainContentLayout.removeAllViews();
		mMainContentLayout.addView(timeStatusHolder.getRootView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popUpWindow(TAB_TIME_STATUS);
	}

	/**
	 * Saved values are loaded first because each holder is built with the matching pending value.
	 */
	private void init() {
		this.baseType = new EvaluationMethodType();
		this.baseExtractStatusType = new LotteryStatusType();
		this.baseTimeStatusType = new DateRangeType();


		initTypeStr();
		initExtractStatusStr();
		initTimeStatusStr();

		initInsuredType();
		initExtractStatus();
		initTimeStatus();
	}

	/**
	 * An empty value shows the selection prompt; any other value shows "清除" (clear).
	 */
	private void initDefaultResetText(String currentValue) {
		if (TextUtils.isEmpty(currentValue)) {
			txtReset.setText("请选择筛选项");
		} else {
			txtReset.setText("清除");
		}
	}

	/**
	 * Tapping the entry already pending clears it and any other entry selects it; isChecked is not
	 * consulted in this list.
	 */
	private void initExtractStatus() {
		extractStatusHolder = new DropSingleHolder(mContext, baseExtractStatusType.getValues(), currentExtractStatus);
		extractStatusHolder.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClickListener(String tabText, boolean isChecked) {
				if (currentExtractStatus.equals(tabText)) {
					currentExtractStatus = "";
				} else {
					currentExtractStatus = tabText;
				}
				initSelectResetText(currentExtractStatus, extractStatus);

			}
		});
	}

	private void initExtractStatusStr() {
		// Assigning saved and pending together discards any unconfirmed edit for this tab.
		extractStatus = currentExtractStatus = (String) PreferenceUtil.get(mContext, "agc_applied_extractStatus", "");
	}

	/**
	 * An entry becomes pending when checked or different from the current one; only re-tapping the
	 * pending entry unchecked clears it, e.g. current "A", tap "A" with isChecked false gives "".
	 */
	private void initInsuredType() {
		typeHolder = new DropSingleHolder(mContext, baseType.getValues(), currentType);
		typeHolder.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClickListener(String tabText, boolean isChecked) {
				if (isChecked || !currentType.equals(tabText)) {
					currentType = tabText;
				} else {
					currentType = "";
				}
				initSelectResetText(currentType, type);

			}
		});
	}

	/**
	 * A pending value differing from the saved one shows "重置" (reset); otherwise the label follows
	 * the saved value, e.g. saved "" and pending "X" shows reset, then back to "" shows the
	 * prompt.
	 */
	private void initSelectResetText(String currentValue, String originValue) {
		if (!currentValue.equals(originValue)) {
			txtReset.setText("重置");
		} else {
			initDefaultResetText(originValue);
		}
	}

	private void initTimeStatus() {
		timeStatusHolder = new DropSingleHolder(mContext, baseTimeStatusType.getValues(), currentTimeStatus);
		timeStatusHolder.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClickListener(String timeText, boolean isChecked) {
				if (isChecked || !currentTimeStatus.equals(timeText)) {
					currentTimeStatus = timeText;
				} else {
					currentTimeStatus = "";
				}
				initSelectResetText(currentTimeStatus, timeStatus);
			}
		});
	}

	private void initTimeStatusStr() {
		timeStatus = currentTimeStatus = (String) PreferenceUtil.get(mContext, "agc_applied_time", "");
	}

	private void initTypeStr() {
		type = currentType = (String) PreferenceUtil.get(mContext, "agc_applied_type", "");
	}

	/**
	 * All tabs lose their highlight before the chosen tab is highlighted, so only one arrow points
	 * up.
	 */
	private void popUpWindow(int tabIndex) {
		resetTabExtend();
		extendsContent();
		setTabExtend(tabIndex);
		isShowing = true;
		mTabRecorder = tabIndex;
	}

	/**
	 * The action depends on the label text. Clear empties the open tab's pending value and
	 * rebuilds its list; reset reloads the saved value from preferences and rebuilds, letting the
	 * rebuild pick the label.
	 */
	private void resetClick() {
		String txt = txtReset.getText().toString();
		if (txt.equals("清除")) {
			if (mTabRecorder == TAB_TYPE) {
				currentType = "";
				handleInsuredTypeView();
			} else if (mTabRecorder == TAB_EXTRACT_STATUS) {
				currentExtractStatus = "";
				handleExtractStatusView();
			} else if (mTabRecorder == TAB_TIME_STATUS) {
				currentTimeStatus = "";
				handleTimeStatusView();
			}
			// Overrides the prompt label that the rebuild set for the now empty value, so the user
			// can still restore the saved value.
			txtReset.setText("重置");
		} else if (txt.equals("重置")) {
			if (mTabRecorder == TAB_TYPE) {
				initTypeStr();
				handleInsuredTypeView();
			} else if (mTabRecorder == TAB_EXTRACT_STATUS) {
				initExtractStatusStr();
				handleExtractStatusView();
			} else if (mTabRecorder == TAB_TIME_STATUS) {
				initTimeStatusStr();
				handleTimeStatusView();
			}
		}
	}

	private void resetTabExtend() {
		typeArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
		extractStatusArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);
		timeStatusArrowImage.setImageResource(R.mipmap.filter_dropdown_btn);

		typeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
		extractStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));
		timeStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_5c5c5c));

	}

	/**
	 * Run on dismiss so each tab's color reflects its pending value rather than the open-tab
	 * highlight.
	 */
	private void setHighlightColor() {
		DeviceUtil.setTextColorUnlessAll(mContext, typeText, currentType);
		DeviceUtil.setTextColorUnlessAll(mContext, extractStatusText, currentExtractStatus);
		DeviceUtil.setTextColorUnlessAll(mContext, timeStatusText, currentTimeStatus);
	}

	/**
	 * An unknown index returns before arrowImage is used, leaving every tab unhighlighted.
	 */
	private void setTabExtend(int tabIndex) {
		ImageView arrowImage = null;
		if (tabIndex == TAB_TYPE) {
			typeText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
			arrowImage = typeArrowImage;
		} else if (tabIndex == TAB_EXTRACT_STATUS) {
			extractStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
			arrowImage = extractStatusArrowImage;
		} else if (tabIndex == TAB_TIME_STATUS) {
			timeStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_007fe0));
			arrowImage = timeStatusArrowImage;
		} else {
			return;
		}

		arrowImage.setImageResource(R.mipmap.filter_packup_btn);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout is inflated here, not in the constructor, and every view field below stays
		// null until this runs.
		View.inflate(mContext, R.layout.drop_down_menu, this);

		typeArrowImage = (ImageView) findViewById(R.id.img_one);
		extractStatusArrowImage = (ImageView) findViewById(R.id.img_two);
		timeStatusArrowImage = (ImageView) findViewById(R.id.img_three);

		typeText = (TextView) findViewById(R.id.text_one);
		typeText.setText("公告类型");

		extractStatusText = (TextView) findViewById(R.id.text_two);
		extractStatusText.setText("抽取状态");

		timeStatusText = (TextView) findViewById(R.id.text_three);
		timeStatusText.setText("时间筛选");

		mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		// Inflated without a parent; only extendsContent attaches it to the host.
		mPopupWindowView = View.inflate(mContext, R.layout.drop_down_content, null);
		mMainContentLayout = (RelativeLayout) mPopupWindowView.findViewById(R.id.rl_main);
		typeView = findViewById(R.id.ll_one);
		extractStatusView = findViewById(R.id.ll_two);
		timeStatusView = findViewById(R.id.ll_three);

		typeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the open tab discards its pending edit and closes; a tap on
				// another tab discards the other two tabs' pending edits but keeps this tab's.
				if (isShowing && mTabRecorder == TAB_TYPE) {
					initTypeStr();
					dismissPopupWindow();
				} else {
					initTimeStatusStr();
					initExtractStatusStr();
					handleInsuredTypeView();
				}
			}
		});

		extractStatusView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing && mTabRecorder == TAB_EXTRACT_STATUS) {
					initExtractStatusStr();
					dismissPopupWindow();
				} else {
					initTypeStr();
					initTimeStatusStr();
					handleExtractStatusView();
				}
			}
		});

		timeStatusView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing && mTabRecorder == TAB_TIME_STATUS) {
					initTimeStatusStr();
					dismissPopupWindow();
				} else {
					initTypeStr();
					initExtractStatusStr();
					handleTimeStatusView();
				}
			}
		});


		txtReset = (TextView) mPopupWindowView.findViewById(R.id.txtReset);
		reset_lly = (LinearLayout) mPopupWindowView.findViewById(R.id.reset_lly);
		// Clears or restores the open tab's pending value, depending on the current label.
		reset_lly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetClick();
			}
		});

		sure_lly = (LinearLayout) mPopupWindowView.findViewById(R.id.sure_lly);
		// Closing first recolors the tabs from the pending values; the listener is then called
		// without a null check, so it must be set before confirming.
		sure_lly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
				PreferenceUtil.put(mContext, "agc_applied_type", currentType);
				PreferenceUtil.put(mContext, "agc_applied_extractStatus", currentExtractStatus);
				PreferenceUtil.put(mContext, "agc_applied_time", currentTimeStatus);
				//刷新界面
				mOnMenuSelectDataChangedListener.onRefreshView(getKey(baseType, currentType),getKey(baseExtractStatusType, currentExtractStatus), getKey(baseTimeStatusType, currentTimeStatus));



			}
		});


	}

	/**
	 * Only one listener is held; a later call replaces the earlier one.
	 */
	public void setOnMenuSelectDataChangedListener(OnMenuSelectDataChangedListener listener) {
		this.mOnMenuSelectDataChangedListener = listener;
	}

	/**
	 * Receives the dictionary keys for type, extract status and time, with 0 for any tab left
	 * unfiltered.
	 */
	public interface OnMenuSelectDataChangedListener {
		void onRefreshView(int typeKey,int extractStatusKey, int timeStatusKey);
	}
}
