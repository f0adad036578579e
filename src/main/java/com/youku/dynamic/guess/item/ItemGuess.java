/*
 * Drives a TV guessing card that stacks five containers (default, betting, loading, success,
 * failure) and shows exactly one at a time through showContainerView, with mState recording which
 * is current. bindData parses the guess entity from the node's extra JSON, then bindDefaultView
 * fills two or three option rows; clicking a row after a login check opens the betting view, where
 * plus and minus move mBettingValue in steps of min_bet_num. Joining switches to loading, runs a
 * local balance check, then sends the bet request, whose callback reaches the success or failure
 * view on the main thread. mState, mSelect, mBettingValue and mGuessData are shared by all these
 * handlers. Losing focus returns the card to the default view, and success, failure or a login
 * change can ask the enclosing module to reload.
 */
package com.youku.dynamic.guess.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.android.mws.provider.account.Account;
import com.youku.android.mws.provider.account.AccountProxy;
import com.youku.android.mws.provider.env.DeviceEnvProxy;
import com.youku.dynamic.R;
import com.youku.dynamic.mtop.GuessMTop;
import com.youku.dynamic.mtop.ResultCallback;
import com.youku.dynamic.resources.BackgroundHelper;
import com.youku.dynamic.resources.DynamicResources;
import com.youku.dynamic.guess.entity.EGuess;
import com.youku.dynamic.guess.entity.EGuessResult;
import com.youku.dynamic.guess.entity.EOption;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.resource.ResourceKit;
import com.youku.tv.resource.utils.ColorTokenUtil;
import com.youku.tv.resource.utils.DrawableTokenUtil;
import com.youku.tv.resource.widget.YKTextView;
import com.youku.tv.resource.widget.YKToast;
import com.youku.tv.resource.widget.urlimage.UrlImageView;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.handler.MainHandler;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.defination.EventDef;
import com.youku.uikit.item.ItemPlugin;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.widget.NormalMarqueeTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Plugin item view whose listeners are rebound on each bind and each view switch, so later
 * bindings replace earlier ones instead of stacking.
 */
public class ItemGuess extends ItemPlugin{
    /**
     * Log tag used by every Log call in this class.
     */
    private static String TAG = "TAG_ItemGuess";

    //五个主视图
    private FrameLayout containerDefault;
    /**
     * Four of the five containers overlap; only the one matching mState is VISIBLE, the rest are
     * INVISIBLE so the card keeps its size.
     */
    private FrameLayout containerBetting;
    private FrameLayout containerLoading;
    private FrameLayout containerSuccess;
    private FrameLayout containerFailure;

    //默认页
    private TextView tvTitle;
    private ImageView iconTime;
    private TextView tvTime;
    private ImageView iconPeople;
    private TextView tvPeople;
    private LinearLayout llItem1,llItem2,llItem3;
    private TextView tvItem1,tvMultiple1;
    private TextView tvItem2,tvMultiple2;
    private TextView tvItem3,tvMultiple3;

    //下注页
    private TextView tvChose;
    private YKTextView tvReturn,tvGuessValue;
    private TextView tvSubtract,tvPlus;
    private TextView tvJoin,tvCancel;

    //加载页
    private UrlImageView imgLoading;

    //成功页
    private TextView tvSuccMulti;
    private YKTextView tvSuccValue;
    private TextView tvContinue;

    //失败由分为能量值不足，其他错误
    private LinearLayout llFailPoor;
    private YKTextView tvUserValue;
    private NormalMarqueeTextView tvFailOther;
    private TextView tvFailGet,tvFailCancel;

    /**
     * Card-level focus flag, written by handleFocusState after handleFocus runs; the option rows'
     * focus listeners read it instead of their own hasFocus argument.
     */
    private boolean mHasFocus;//是否获取焦点

    /**
     * Also acts as a guard: mTopCallback discards any result that arrives while this is not
     * LOADING.
     */
    private GuessState mState = GuessState.DEFAULT;
    /**
     * Stays null until a bind succeeds; a failed parse or a non-classic item keeps whatever an
     * earlier bind stored.
     */
    private EGuess mGuessData;

    /**
     * Corner radius for the blue buttons and the halves of the amount box.
     */
    private float radius = DynamicResources.getDimensionPixelSize2(R.dimen.dp_24);

//    选择按钮背景
    Drawable btnFocusDrawable;//聚焦样式
    /**
     * Grey button background used when the card has focus but the button does not.
     */
    Drawable btnGreyDrawable;//灰色背景
    /**
     * Grey background used for option rows while the whole card is unfocused.
     */
    Drawable btnGreyUnFocusDrawable;//灰色背景


    // 左侧输入框（- ）
    Drawable bgLeftNormal, bgLeftFocus;

    //右侧输入框（+）
    Drawable bgRightNormal, bgRightFocus;



    //    下注框空样式
    Drawable bgLeftEmpty, bgRightEmpty;


    //卡片背景

    Drawable bgItemFocus, bgItemNormal;



    /**
     * Index into both mGuessData.option_list and mOptions; handleFocus resets it to 0 on every
     * focus change.
     */
    private int mSelect = 0;//索引
    /**
     * Kept a whole multiple of min_bet_num by bindBettingView, add and sub; reset to 0 on cancel
     * and after success.
     */
    private int mBettingValue = 0;//押注数量

    /**
     * Maps option index to its row so cancel, failure and success handlers can send focus back to
     * a row; index 2 is stored even when the third row is hidden.
     */
    private SparseArray<View> mOptions = new SparseArray<>();

    /**
     * Results are posted to the main thread before touching any view, because the callback can be
     * invoked from the request's thread as well as directly from checkBeforeRequest. A null result
     * or a bizSuccess of false both lead to the failure view. A result that comes after the item
     * left loading, as when focus moved away, is dropped.
     */
    private ResultCallback<EGuessResult> mTopCallback = new ResultCallback<EGuessResult>() {
        @Override
        public void onResult(final EGuessResult result) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState != GuessState.LOADING) {
                        return;
                    }
                    if (result != null && result.bizSuccess) {
                       showSuccessView();
                    } else {
                        showFailureView(result);
                    }
                }
            });
        }
    };
    /**
     * Date plus a literal suffix; SimpleDateFormat copies the non-ASCII suffix characters as they
     * are instead of reading them as pattern letters.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss截止");
    /**
     * Set when an option row is clicked, so a login finished from that click reloads the module
     * once.
     */
    private boolean isLastClick;

    public ItemGuess(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemGuess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemGuess(Context context) {
        super(context);
    }

    public ItemGuess(RaptorContext raptorContext) {
        super(raptorContext);
    }


    /**
     * Caches every child view, sets the container backgrounds and then builds the shared
     * drawables, so it must run before any bind.
     */
    @Override
    protected void initViews() {
        setFocusable(true);
        // The card itself takes focus only when no child takes it, which lets D-pad focus land on
        // the option rows and buttons.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

//        1.获取组件
        containerDefault = findViewById(R.id.container_default);
        BackgroundHelper.setBackground(containerDefault,bgItemNormal);
        containerBetting = findViewById(R.id.container_betting);
        BackgroundHelper.setBackground(containerBetting,bgItemFocus);
        containerLoading = findViewById(R.id.container_loading);
        BackgroundHelper.setBackground(containerLoading,bgItemFocus);
        containerSuccess = findViewById(R.id.container_success);
        BackgroundHelper.setBackground(containerSuccess,bgItemFocus);
        containerFailure = findViewById(R.id.container_fail);
        BackgroundHelper.setBackground(containerFailure,bgItemFocus);
        //1、默认
        tvTitle = findViewById(R.id.tv_title);
        iconTime = findViewById(R.id.icon_time);

        tvTime = findViewById(R.id.tv_time);
        iconPeople = findViewById(R.id.icon_people);
        tvPeople = findViewById(R.id.tv_people);
//      选项1
        llItem1 = findViewById(R.id.ll_item_1);
        tvItem1 = findViewById(R.id.tv_item1);
        tvMultiple1 = findViewById(R.id.tv_multiple_1);

//     选项2
        llItem2 = findViewById(R.id.ll_item_2);
        tvItem2 = findViewById(R.id.tv_item_2);
        tvMultiple2 = findViewById(R.id.tv_multiple_2);

//     选项3
        llItem3 = findViewById(R.id.ll_item_3);
        tvItem3 = findViewById(R.id.tv_item_3);
        tvMultiple3 = findViewById(R.id.tv_multiple_3);

        ///2、下注页
        tvChose = findViewById(R.id.tv_chose);
//      押注数量
        tvReturn = findViewById(R.id.tv_return);
        tvReturn.setFontType(2);
        tvSubtract = findViewById(R.id.tv_subtract);
        tvGuessValue = findViewById(R.id.tv_guess_value);
        tvGuessValue.setFontType(2);
        tvPlus = findViewById(R.id.tv_plus);
//      参与和取消
        tvJoin = findViewById(R.id.tv_join);
        tvCancel = findViewById(R.id.tv_cancle);


        //3、加载中
        imgLoading = findViewById(R.id.img_loading);
        imgLoading.bind("http://images.example/product/image/2021-05-18/48edcd2a1a4886e3618db348cae57320.png");

        //4、下注成功
        tvSuccMulti = findViewById(R.id.tv_succ_multi);
        tvSuccValue = findViewById(R.id.tv_succ_value);
        tvSuccValue.setFontType(2);
        tvContinue = findViewById(R.id.tv_continue);

        //5、下注失败
//        1）能量值不足
        llFailPoor = findViewById(R.id.ll_fail_poor);
        tvUserValue = findViewById(R.id.tv_user_value);
        tvUserValue.setFontType(2);
//        2）其他原因
        tvFailOther = findViewById(R.id.tv_fail_other);
        tvFailGet = findViewById(R.id.tv_fail_get);
        tvFailCancel = findViewById(R.id.tv_fail_cancel);

//      初始化资源
        generateDrawable();
    }

    /**
     * Builds every drawable from colour tokens or resources once. For the amount box, the left
     * half rounds the first and last corner arguments and the right half the middle two, so the
     * minus and plus halves together look like one rounded bar.
     */
    private void generateDrawable() {
        btnFocusDrawable = DrawableTokenUtil.getDrawable("color_blue_gradients",radius,radius,radius,radius);
//        押注数量框左侧focus样式
        bgLeftFocus = DrawableTokenUtil.getDrawable("color_blue_gradients",radius,0,0,radius);
        bgRightFocus = DrawableTokenUtil.getDrawable("color_blue_gradients",0,radius,radius,0);

        btnGreyDrawable =  DynamicResources.getDrawable2(R.drawable.dynamic_bg_btn_grey);

        btnGreyUnFocusDrawable = DynamicResources.getDrawable2(R.drawable.dynamic_bg_btn_grey_unfocus);

        //        押注数量框左侧默认样式
        bgLeftNormal = DynamicResources.getDrawable2(R.drawable.dynamic_bg_normal_left);
        //右侧默认背景
        bgRightNormal = DynamicResources.getDrawable2(R.drawable.dynamic_bg_normal_right);

        bgLeftEmpty = DynamicResources.getDrawable2(R.drawable.dynamic_bg_empty_left);
        //右侧空背景
        bgRightEmpty = DynamicResources.getDrawable2(R.drawable.dynamic_bg_empty_right);

        // mCornerRadius comes from the superclass, so the card backgrounds follow its corner
        // rounding rather than radius.
        bgItemFocus = DrawableTokenUtil.getDrawable("color_bg_select_white",mCornerRadius,mCornerRadius,mCornerRadius,mCornerRadius);

        bgItemNormal = DrawableTokenUtil.getDrawable("color_bg_primaryGrouped_black",mCornerRadius,mCornerRadius,mCornerRadius,mCornerRadius);
    }

    /**
     * Blue when the button has focus, grey otherwise; used by the cancel, join, failure and
     * continue buttons.
     */
    private void setBtnBackground(boolean focus, View view){
        Drawable drawable;
        if (focus){
            drawable = btnFocusDrawable;
        }else {
            drawable = btnGreyDrawable;
        }
        BackgroundHelper.setBackground(view,drawable);
    }

    /**
     * 视图切换
     * @param state
     */
    private void showContainerView(GuessState state){
        Log.d(TAG,"showContainerView : " + state);
        //先停轮播，然后再进行切换
        if (tvFailOther!=null){
            tvFailOther.stopMarquee();
        }
        switch (state){
            case DEFAULT:
                containerBetting.setVisibility(View.INVISIBLE);
                containerLoading.setVisibility(View.INVISIBLE);
                containerSuccess.setVisibility(View.INVISIBLE);
                containerFailure.setVisibility(View.INVISIBLE);
                //默认页
                containerDefault.setVisibility(View.VISIBLE);

                break;
            case BETTING:
                containerDefault.setVisibility(View.INVISIBLE);
                containerLoading.setVisibility(View.INVISIBLE);
                containerSuccess.setVisibility(View.INVISIBLE);
                containerFailure.setVisibility(View.INVISIBLE);
                //押注页
                containerBetting.setVisibility(View.VISIBLE);
                break;
            case LOADING:
                containerDefault.setVisibility(View.INVISIBLE);
                containerBetting.setVisibility(View.INVISIBLE);
                containerSuccess.setVisibility(View.INVISIBLE);
                containerFailure.setVisibility(View.INVISIBLE);
                //加载页
                containerLoading.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                containerDefault.setVisibility(View.INVISIBLE);
                containerBetting.setVisibility(View.INVISIBLE);
                containerLoading.setVisibility(View.INVISIBLE);
                containerFailure.setVisibility(View.INVISIBLE);
                //成功页
                containerSuccess.setVisibility(View.VISIBLE);
                break;
            case FAILURE:
                containerDefault.setVisibility(View.INVISIBLE);
                containerBetting.setVisibility(View.INVISIBLE);
                containerLoading.setVisibility(View.INVISIBLE);
                containerSuccess.setVisibility(View.INVISIBLE);
                //失败页
                containerFailure.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Registers the login listener on every bind, paired with the unregister in unbindData. Any
     * early return leaves the previous content on screen.
     */
    @Override
    public void bindData(ENode data) {
        super.bindData(data);
        AccountProxy.getProxy().registerLoginChangedListener(mLoginChanged);
        if (DebugConfig.DEBUG) Log.i(TAG, "bindData start");

        if (data.data == null){
            Log.e(TAG,"data data is null.");
            return;
        }
        if (data.data.s_data instanceof EItemClassicData) {
            EItemClassicData itemData = (EItemClassicData) data.data.s_data;
            // The guess entity lives in the item's extra JSON, not in regular fields.
            mGuessData = itemData.extra.xJsonObject.fromJson(EGuess.class);
        }
        if (mGuessData == null){
            Log.e(TAG,"mGuessData data is null.");
            return;
        }
        if (!mGuessData.isValid()){
            Log.e(TAG,"mGuessData data is not Valid.");
            return;
        }
        // Applies focus colours before the rows are filled, then bindDefaultView repeats the row
        // backgrounds once the option data is set.
        handleFocus(hasFocus());
        bindDefaultView();
    }

    /**
     * Expects at least two entries in option_list, since indices 0 and 1 are read unconditionally;
     * a third row is shown only when more than two exist.
     */
    private void bindDefaultView() {
//       1.1 主题
        tvTitle.setText(mGuessData.title);
//       1.2 截止时间
        tvTime.setText(formatTime(mGuessData.end_time));
//       1.3 参与人数
        tvPeople.setText(String.valueOf(mGuessData.all_bet_people) + "参与");
//       选项1
        tvItem1.setText(mGuessData.option_list.get(0).name);
        tvMultiple1.setText(mGuessData.option_list.get(0).odds + "");

        llItem1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Uses the card flag mHasFocus; handleBtnBackground then checks whether this row
                // itself holds focus to choose blue or grey.
                handleBtnBackground(mHasFocus,llItem1,tvItem1,tvMultiple1);
            }
        });
        llItem1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the login check so that a login started here triggers a module
                // refresh in mLoginChanged.
                isLastClick = true;
                // When not logged in, checkLogin starts the login flow and the card stays on the
                // default view.
                if(checkLogin()){
                    //进入下注二级页面
                    mState = GuessState.BETTING;
                    mSelect = 0;
                    // The betting view is filled before it is made visible, and bindBettingView
                    // moves focus to the join button.
                    bindBettingView(mGuessData.option_list.get(mSelect));
                    showContainerView(mState);
                }

            }
        });

//     选项2
        tvItem2.setText(mGuessData.option_list.get(1).name + "");
        tvMultiple2.setText(mGuessData.option_list.get(1).odds + "");
        llItem2.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleBtnBackground(mHasFocus,llItem2,tvItem2,tvMultiple2);
            }
        });
        llItem2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isLastClick = true;
                if(checkLogin()) {
                    //进入下注二级页面
                    mState = GuessState.BETTING;
                    mSelect = 1;
                    bindBettingView(mGuessData.option_list.get(mSelect));
                    showContainerView(mState);
                }
            }
        });


//      选项3
        if (mGuessData.option_list.size() > 2){
            tvItem3.setText(mGuessData.option_list.get(2).name + "");
            tvMultiple3.setText(mGuessData.option_list.get(2).odds + "");
            llItem3.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    handleBtnBackground(mHasFocus,llItem3,tvItem3,tvMultiple3);
                }
            });
            llItem3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLastClick = true;
                    if(checkLogin()) {
                        //进入下注二级页面
                        mState = GuessState.BETTING;
                        mSelect = 2;
                        bindBettingView(mGuessData.option_list.get(mSelect));
                        showContainerView(mState);
                    }
                }
            });
            llItem3.setVisibility(View.VISIBLE);
        }else {
            llItem3.setVisibility(View.GONE);
        }


        mOptions.put(0,llItem1);
        mOptions.put(1,llItem2);
        mOptions.put(2,llItem3);


        // Must run after llItem3's visibility is decided, because the widths depend on it.
        resetItemSize();
        //    给选项区域加背景
        handleBtnBackground(hasFocus(),llItem1,tvItem1,tvMultiple1);
        handleBtnBackground(hasFocus(),llItem2,tvItem2,tvMultiple2);
        handleBtnBackground(hasFocus(),llItem3,tvItem3,tvMultiple3);
    }

    /**
     * 由于选项个数为2或3，布局需要实时变化
     */
    private void resetItemSize() {
        // Both layouts fill the same row: two options take 157 + 16 + 157 = 330 dp, three take 104
        // + 9 + 104 + 9 + 104 = 330 dp.
        int widthTwo = ResourceKit.getGlobalInstance().dpToPixel(157);
        int widthThree = ResourceKit.getGlobalInstance().dpToPixel(104);

//        选项间隔
        int marginTwo = ResourceKit.getGlobalInstance().dpToPixel(16);
        int marginThree = ResourceKit.getGlobalInstance().dpToPixel(9);

        // Only the second and third rows get a left margin; the first starts at the row's edge.
        if (llItem3.getVisibility() == View.VISIBLE){
            LinearLayout.LayoutParams lp1  = (LinearLayout.LayoutParams) llItem1.getLayoutParams();
            lp1.width = widthThree;
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llItem2.getLayoutParams();
            lp2.width = widthThree;
            lp2.leftMargin = marginThree;
            LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) llItem3.getLayoutParams();
            lp3.width = widthThree;
            lp3.leftMargin = marginThree;
            llItem1.requestLayout();
            llItem2.requestLayout();
            llItem3.requestLayout();
        }else {
            //两个
            LinearLayout.LayoutParams lp1  = (LinearLayout.LayoutParams) llItem1.getLayoutParams();
            lp1.width = widthTwo;
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) llItem2.getLayoutParams();
            lp2.width = widthTwo;
            lp2.leftMargin = marginTwo;
            llItem1.requestLayout();
            llItem2.requestLayout();

        }

    }


    /**
     * Three looks: card focused and row focused gives blue with white text, card focused but row
     * not gives grey with black text, card unfocused gives the dark grey background with white
     * text.
     */
    private void handleBtnBackground(boolean isFocus, View viewButton, TextView tvName, TextView tvMulti){
        Log.d(TAG,"handleBtnBackground : " + isFocus);
        if (isFocus){
            if (viewButton.hasFocus()){
                BackgroundHelper.setBackground(viewButton,btnFocusDrawable);
//                文字颜色
                tvName.setTextColor(ColorTokenUtil.getColorInt("color_primaryInfo_white"));
                tvMulti.setTextColor(ColorTokenUtil.getColorInt("color_primaryInfo_white"));
            }else {
                BackgroundHelper.setBackground(viewButton,btnGreyDrawable);
                tvName.setTextColor(ColorTokenUtil.getColorInt("color_primaryInfo_black"));
                tvMulti.setTextColor(ColorTokenUtil.getColorInt("color_primaryInfo_black"));
            }
        }else {
            tvName.setTextColor(ColorTokenUtil.getColorInt("color_primaryInfo_white"));
            tvMulti.setTextColor(ColorTokenUtil.getColorInt("color_primaryInfo_white"));
            BackgroundHelper.setBackground(viewButton,btnGreyUnFocusDrawable);
        }

    }

    @Override
    public void handleFocusState(boolean isFocus) {
        // handleFocus runs before mHasFocus is updated, so within it the row backgrounds use the
        // isFocus argument, not the field.
        super.handleFocusState(isFocus);
        handleFocus(isFocus);
        mHasFocus = isFocus;
    }

    /**
     * Called on every focus gain or loss. Losing focus drops the card back to the default view; a
     * request still in flight is then ignored, because its callback needs mState to be LOADING.
     */
    private void handleFocus(final boolean isFocus){
        Log.d(TAG,"handleFocus : " + isFocus);
        // Even gaining focus forgets the previously chosen option.
        mSelect = 0;
        //本组件焦点切换视为丢失焦点
        if (!isFocus){
            mState = GuessState.DEFAULT;
            showContainerView(mState);
        }
        Drawable bgDrawable;

        if (isFocus){
            bgDrawable = bgItemFocus;
        }else {
            bgDrawable = bgItemNormal;
        }
        BackgroundHelper.setBackground(this,bgDrawable);

        //        1.主题 白色 纯黑
        setTitleColor(tvTitle,isFocus);
//      2、截止时间
        setNormalTextColor(tvTime,isFocus);
//        参与人数
        setNormalTextColor(tvPeople,isFocus);

        iconTime.setImageResource(isFocus ? R.drawable.dynamic_icon_time_focus :R.drawable.dynamic_icon_time);
        iconPeople.setImageResource(isFocus ? R.drawable.dynamic_icon_people_focus : R.drawable.dynamic_icon_people);

        //        3.1 option1 背景与文字颜色
        handleBtnBackground(isFocus,llItem1,tvItem1,tvMultiple1);
        //        3.2 option2 背景与文字颜色
        handleBtnBackground(isFocus,llItem2,tvItem2,tvMultiple2);
        //        3.3 option3 背景与文字颜色
        handleBtnBackground(isFocus,llItem3,tvItem3,tvMultiple3);
    }

    private void setTitleColor(TextView view,boolean focus){
        if (view != null){
            // Title text turns black on the white focused background and white on the dark
            // unfocused one.
            view.setTextColor(ColorTokenUtil.getColorInt(focus ? "color_primaryInfo_black" : "color_primaryInfo_white"));
        }
    }

    private void setNormalTextColor(TextView view,boolean focus){
        if (view != null){
            // ARGB strings with alpha 0x99 (153 of 255, about 60%), giving dimmed dark text when
            // focused and dimmed white text otherwise.
            view.setTextColor(Color.parseColor(focus ? "#99343743" :"#99ffffff"));
        }
    }

    /**
     * Inverts the title rule: a focused blue button gets white text, an unfocused grey one black
     * text.
     */
    private void setBtnTextColor(TextView view,boolean focus){
        setTitleColor(view,!focus);
    }


    /**
     * 绑定下注子页面数据
     * @param option
     */
    private void bindBettingView(final EOption option){
        Log.d(TAG,"bindBettingView start...");
        Log.d(TAG,"EOption : " + option.toString());
//        1、已选择：title+multi
        tvChose.setText(option.name + "(" + option.odds + ")倍");
//        2.1、押注数量框
        mBettingValue = mGuessData.min_bet_num;
        tvReturn.setText(String.valueOf((int)(mBettingValue * option.odds)));
//        2.2、押注数
        tvGuessValue.setText(String.valueOf(mBettingValue));
        //        2.3、右侧+
        tvPlus.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable bg = hasFocus ? bgRightFocus : bgRightNormal;
                BackgroundHelper.setBackground(tvPlus,bg);
            }
        });
        tvPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // add has no upper bound; only the balance check in checkBeforeRequest limits the
                // amount.
                add();
                tvGuessValue.setText(String.valueOf(mBettingValue));
                tvReturn.setText(String.valueOf((int)(mBettingValue * option.odds)));
            }
        });
//        2.4、左侧 -
        tvSubtract.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Drawable bg = hasFocus ? bgLeftFocus :bgLeftNormal;
                BackgroundHelper.setBackground(tvSubtract,bg);
            }
        });
        tvSubtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // sub refuses to go below min_bet_num, and the toast shows that minimum.
                if (!sub()){
                    showToastTips("最小下注：" + mGuessData.min_bet_num);
                }else {
                    tvGuessValue.setText(String.valueOf(mBettingValue));
                    tvReturn.setText(String.valueOf((int)(mBettingValue * option.odds)));
                }
            }
        });
//        2.5、取消押注
        tvCancel.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBtnBackground(hasFocus,tvCancel);
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mState = GuessState.DEFAULT;
                //恢复默认值
                mBettingValue = 0;
                // Returns focus to the row the user picked, so D-pad focus does not fall out of
                // the card.
                mOptions.get(mSelect).requestFocus();
                showContainerView(mState);
            }
        });
//        2.6、参与押注
        tvJoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mState must be LOADING before the request is sent or before checkBeforeRequest
                // fires its synthetic failure, because mTopCallback ignores results in any other
                // state.
                mState = GuessState.LOADING;
                // Moves focus onto the loading image, since the betting buttons it held are about
                // to be hidden.
                imgLoading.requestFocus();
                showContainerView(mState);
                Map<String,String> betParams = new HashMap<>();
                betParams.put("userType",String.valueOf(1));
                betParams.put("utdid",DeviceEnvProxy.getProxy().getUtdid());
                betParams.put("groupId",String.valueOf(mGuessData.group_id));
                betParams.put("questionId",String.valueOf(mGuessData.question_id));
                // Odds and option id are read by mSelect from option_list, so they match the
                // option shown in the betting view.
                betParams.put("odds",String.valueOf(mGuessData.option_list.get(mSelect).odds));
                betParams.put("optionId",String.valueOf(mGuessData.option_list.get(mSelect).id));
                betParams.put("score",String.valueOf(mBettingValue));
                betParams.put("source",String.valueOf(3));

                // On insufficient balance this has already delivered a failure through
                // mTopCallback, so no request is made.
                boolean isCheck = checkBeforeRequest();
                Log.d(TAG,"checkBeforeRequest : " + isCheck);
                if (isCheck){
                    GuessMTop.asyncRequestGuess(betParams,mTopCallback);
                }
            }
        });
        tvJoin.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBtnBackground(hasFocus,tvJoin);
            }
        });


        // Join is focused first so a single confirm press places the minimum bet.
        tvJoin.requestFocus();
    }

    /**
     * @description 减少数量
     */
    private boolean sub() {
        // Example with min_bet_num 10: at 30 the result is 20 and accepted; at 10 the result 0 is
        // below 10, so it returns false and the amount stays 10.
        int sub = mBettingValue - mGuessData.min_bet_num;
        if (sub < mGuessData.min_bet_num) {
            return false;
        }else {
            mBettingValue = sub;
            return true;
        }
    }

    /**
     * @description 增加数量
     */
    private boolean add() {

        // Always succeeds; for example 10 becomes 20 and then 30 with a minimum of 10.
        mBettingValue = mBettingValue + mGuessData.min_bet_num;
        return true;
    }

    /**
     * Shows the failure view in one of two forms: a balance error code gives the low-balance form,
     * anything else, including a null result, gives the generic message form. Both forms share the
     * cancel button, which returns to the default view and reloads the module.
     */
    private void showFailureView(EGuessResult result){
        Log.d(TAG,"showFailureView");
        tvFailCancel.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBtnBackground(hasFocus,tvFailCancel);
                setBtnTextColor(tvFailCancel,hasFocus);
            }
        });
        tvFailGet.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBtnBackground(hasFocus,tvFailGet);
                setBtnTextColor(tvFailGet,hasFocus);
            }
        });


        mState = GuessState.FAILURE;
        // tvFailGet gets focus in both forms; its label and click action are set right after by
        // the form-specific method.
        tvFailGet.requestFocus();
        showContainerView(mState);
        // The balance code can come from the server or from the synthetic result built in
        // checkBeforeRequest.
        if (result != null && TextUtils.equals(result.bizMsgCode,EGuessResult.CODE_BALANCE_ERROR) ){
            showFailureViewPoor();
            Log.d(TAG,"showFailureViewPoor : " + result.toString());
        }else {
            if (result == null){
                Log.d(TAG,"showFailureViewOther :  " + "isnull ");
            }else {
                Log.d(TAG,"showFailureViewOther :   " + result.toString());
                tvFailOther.setText(result.bizMsgInfo);
                tvFailOther.startMarquee();
            }

            showFailureViewOther(result);
        }

//        通用操作
        tvFailCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mState = GuessState.DEFAULT;
                mOptions.get(mSelect).requestFocus();
                showContainerView(mState);
                //刷新模块，重新拉取数据
                refreshWithModule();
            }
        });


    }

    /**
     * Shows the balance from the bound guess data, not from the result, so the figure is the one
     * loaded with the card.
     */
    private void showFailureViewPoor() {
        llFailPoor.setVisibility(View.VISIBLE);
        tvFailOther.setVisibility(View.INVISIBLE);
        tvUserValue.setText(String.valueOf(mGuessData.integral));
//        正文
        tvFailGet.setText("获取能量");
        // In this form the main button only leaves the view and reloads the module, which
        // refreshes the shown balance.
        tvFailGet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mState = GuessState.DEFAULT;
                mOptions.get(mSelect).requestFocus();
                showContainerView(mState);
                //刷新模块，重新拉取数据
                refreshWithModule();
            }
        });

    }

    /**
     * A null result, as when the request fails without a response, shows the fixed fallback text
     * with no scrolling.
     */
    private void showFailureViewOther(EGuessResult result) {

        llFailPoor.setVisibility(View.INVISIBLE);
        tvFailOther.setVisibility(View.VISIBLE);
        if (result != null){
            tvFailOther.setText(result.bizMsgInfo);
            tvFailOther.startMarquee();
        }else {
            tvFailOther.setText("暂时无法投注");
        }

        tvFailGet.setText("重新投注");
        // Retry reopens betting on the first option, because mSelect is reset to 0, and the amount
        // starts again at min_bet_num.
        tvFailGet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelect = 0;
                mState = GuessState.BETTING;
                bindBettingView(mGuessData.option_list.get(mSelect));
                showContainerView(mState);
            }
        });

    }

    /**
     * Runs only on the main thread through mTopCallback. Shows the chosen option with its odds and
     * the amount bet; the amount is still the one sent, because it is cleared only when continue
     * is clicked.
     */
    private void showSuccessView(){

        mState = GuessState.SUCCESS;
        tvContinue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBtnBackground(hasFocus,tvContinue);
                setBtnTextColor(tvContinue,hasFocus);
            }
        });
        tvContinue.requestFocus();
        showContainerView(mState);
        EOption option = mGuessData.option_list.get(mSelect);
        tvSuccMulti.setText(option.name + "("
                + option.odds + "倍)");
        tvSuccValue.setText(String.valueOf(mBettingValue));

        tvContinue.requestFocus();
        tvContinue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mState = GuessState.DEFAULT;
                mSelect = 0;
                // mSelect was just set to 0, so focus goes to the first option row before the view
                // switches.
                mOptions.get(mSelect).requestFocus();
                reset();
                showContainerView(mState);

                //刷新模块，重新拉取数据
                refreshWithModule();
            }
        });
    }

    /**
     * Leaves mSelect alone; callers set it when needed.
     */
    private void reset(){
        mState = GuessState.DEFAULT;
        mBettingValue = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Short toast built on the raptor context's Context, used for the minimum-bet hint.
     */
    private void showToastTips(String msg){
        new YKToast.YKToastBuilder().setContext(mRaptorContext.getContext()).
                addText(msg).setDuration(Toast.LENGTH_SHORT).build().show();
    }

    /**
     * Local balance guard: with integral 50 a bet of 60 fails here and never reaches the server,
     * while a bet of exactly 50 passes. On failure the callback is called directly, and it still
     * posts to the main thread.
     */
    private boolean checkBeforeRequest(){
        boolean isCheck = true;
        if (mBettingValue > mGuessData.integral){
            EGuessResult eGuessResult = new EGuessResult();
            eGuessResult.bizSuccess = false;
            eGuessResult.bizMsgCode = EGuessResult.CODE_BALANCE_ERROR;
            mTopCallback.onResult(eGuessResult);
            isCheck = false;
        }
        return isCheck;
    }

    /**
     * @param time:时间戳
     * @description 格式化时间
     */
    private String formatTime(long time) {
        // Date(long) takes milliseconds since the epoch, so end_time is read as milliseconds.
        return mDateFormat.format(new Date(time));
    }


    /**
     * Reloads the module only for an account change that follows an option click, then clears the
     * flag so later changes are ignored until the next click.
     */
    private Account.OnAccountStateChangedListener mLoginChanged = new Account.OnAccountStateChangedListener() {
        @Override
        public void onAccountStateChanged() {
            //刷新界面，是否登陆数据
            if (isLastClick) {
                refreshWithModule();
            }
            isLastClick = false;
        }
    };

    @Override
    public void unbindData() {
        // Paired with the registration in bindData so an unbound view no longer hears account
        // changes.
        AccountProxy.getProxy().unregisterLoginChangedListener(mLoginChanged);
        super.unbindData();
    }

    /**
     * Returns the login state as it was before any prompt, so the first click while logged out
     * only starts login; mLoginChanged handles the refresh afterwards.
     */
    private boolean checkLogin() {
        boolean isLogin = AccountProxy.getProxy().isLogin();
        if (!isLogin){//登录检测
            AccountProxy.getProxy().login(mRaptorContext.getContext(), ItemGuess.class.getSimpleName());
        }
        return isLogin;
    }

    /**
     * Posts a refresh event for the enclosing level-1 node so the whole module reloads its data;
     * nothing happens when no such ancestor exists.
     */
    private void refreshWithModule(){
        Log.d(TAG,"refreshWithAccountChange");
        ENode moduleNode = getModuleNode(mData);
        if (moduleNode == null) {
            Log.e(TAG, "refreshWithModule error");
            return;
        }
        Log.e(TAG, "refreshWithModule id : " + moduleNode.id);
        EventDef.EventNodeRefresh eventNodeRefresh = new EventDef.EventNodeRefresh(moduleNode, 1, false);
        mRaptorContext.getEventKit().post(eventNodeRefresh, false);
    }

    /**
     * Walks up parent links until a node with level 1 is found. For example, an item at level 3
     * returns its grandparent, and a chain with no level-1 node ends at a null parent and returns
     * null.
     */
    private ENode getModuleNode(ENode node) {
        ENode ret = null;
        if (node == null) {
            ret = null;
        } else if (node.level != 1) {
            ret = getModuleNode(node.parent);
        } else {
            ret = node;
        }
        return ret;
    }
}
