/*
 * Second sign-up page, which collects an email, a password and a birthday. As the fields change it
 * switches the next arrow between a normal icon and a ready icon, and it validates the fields in a
 * fixed order when the arrow is tapped. The password and birthday are written into the hosting
 * SignUpActivity's request object as they pass or are picked. The email is stored only when
 * emailCheckSuccess runs, which also moves the activity to page 2. Validation errors appear as a
 * toast positioned from the birthday field's top edge on screen. The host is cast directly to
 * SignUpActivity, so any other host activity fails the cast.
 */
package cn.misatix.dating.ui.fragment;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.misatix.dating.R;
import cn.misatix.dating.ui.activity.SignUpActivity;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.SingleClickListener;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;
import com.library.zldbaselibrary.util.L;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class SignUpFragment2 extends BaseFragment {
    private EditText mEmailEt;
    private EditText mPwdEt;
    private TextView mBirthdayTv;
    private ImageView mNextIv;
    private CheckBox mShowPwdCb;

    /**
     * Anchored at both ends, so the whole password must be 6 to 20 ASCII letters or digits. For
     * example, "abc123" matches, "abc-123" fails on the hyphen, and a 21-character password fails
     * on length.
     */
    private final String mPwdPattern = "(^[A-Za-z0-9]{6,20}$)";// 密码由6-20位的英文和数字组成

    @Override
    public void initView(View view) {
        mEmailEt = view.findViewById(R.id.mEmailEt);
        mPwdEt = view.findViewById(R.id.mPwdEt);
        mBirthdayTv = view.findViewById(R.id.mBirthdayTv);
        mNextIv = view.findViewById(R.id.mNextIv);
        mShowPwdCb = view.findViewById(R.id.mShowPwdCb);
        LinearLayout mRootLl = view.findViewById(R.id.mRootLl);

        // Every field starts empty, so the arrow starts in its normal state.
        mNextIv.setImageResource(R.drawable.icon_next_normal);

        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the email resets the next icon, as clearing the password does.
                if (s.toString().isEmpty()) {
                    mNextIv.setImageResource(R.drawable.icon_next_normal);
                    return;
                }
                checkDataStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mShowPwdCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // 显示密码
                mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                // 隐藏密码
                mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // 设置光标位置
            mPwdEt.setSelection(mPwdEt.getText().toString().length());
        });

        mPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the email watcher: emptiness resets the icon directly, and anything
                // else rechecks all three fields.
                if (s.toString().isEmpty()) {
                    mNextIv.setImageResource(R.drawable.icon_next_normal);
                } else {
                    checkDataStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBirthdayTv.setOnClickListener(v -> showBirthdayDialog());

        // The checks run in a fixed order: email present, email format, password present, password
        // length, password pattern, then birthday. The first failure shows its toast, resets the
        // icon and stops.
        mNextIv.setOnClickListener(v -> {
            // getActivity is null once the fragment is detached, and then the tap does nothing.
            SignUpActivity activity = (SignUpActivity) getActivity();
            if (activity == null) {
                return;
            }
            String email = mEmailEt.getText().toString();
            if (email.isEmpty()) {
                // 邮箱为空
                showErrorToast(getString(R.string.sign_up_email_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                // 邮箱格式不对
                showErrorToast(getString(R.string.sign_up_wrong_format_of_email_address));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            String pwd = mPwdEt.getText().toString();
            if (pwd.isEmpty()) {
                // 密码为必填项
                showErrorToast(getString(R.string.sign_up_password_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            // Short passwords get their own message before the pattern check, which would also
            // reject them. Over-long ones fall through to the pattern check: a 25-character
            // alphanumeric password gets the letters-and-numbers-only message.
            if (pwd.length() < 6) {
                showErrorToast(getString(R.string.sign_up_password_is_too_short));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            if (!Pattern.compile(mPwdPattern).matcher(pwd).find()) {
                // 密码格式不正确
                showErrorToast(getString(R.string.sign_up_english_letters_and_numbers_only));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            // The password is saved before the birthday check, so a valid password stays stored
            // even when the tap then stops for a missing birthday.
            activity.getSignUpReq().setPwd(pwd);
            if (mBirthdayTv.getText().toString().isEmpty()) {
                // 请选择生日
                showErrorToast(getString(R.string.sign_up_birthday_is_required));
                mNextIv.setImageResource(R.drawable.icon_next_normal);
                return;
            }
            // 检查邮箱是否被注册
            activity.checkRegisterEmail(email);
        });

        // 点击空白处隐藏键盘
        mRootLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(requireActivity());
            }
        });

    }

    public void showErrorToast(String content) {
        // 生日输入框顶部位置+状态栏高度+15dp
        int y = getViewTopOfScreen(mBirthdayTv) + BarUtils.getStatusBarHeight() + SizeUtils.dp2px(15);
        ErrorToast.show(requireContext(), content, Gravity.TOP, y);
    }

    /**
     * Returns the view's top edge in screen coordinates (location[1]), which is the value the
     * toast offset is built on.
     */
    public int getViewTopOfScreen(View view) {
        int[] location = new int[2];
        //获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        //控件顶部y
        return location[1];
    }


    /**
     * 显示选择生日dialog
     */
    private void showBirthdayDialog() {
        // Years run newest first from the current year minus 18 down to the current year minus 99;
        // the loop stops before minus 100. That gives 82 entries, so the youngest selectable age
        // is 18.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int endYear = currentYear - 100;
        List<String> yearList = new ArrayList<>();
        for (int i = currentYear - 18; i > endYear; i--) {
            yearList.add("" + i);
        }
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_date_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        WheelPicker monthPicker = holder.getView(R.id.mMonthPicker);
                        WheelDayPicker dayPicker = holder.getView(R.id.mDayPicker);
                        WheelPicker yearPicker = holder.getView(R.id.mYearPicker);
                        // Month names come from a string array in calendar order, so a wheel
                        // position plus one is the month number.
                        List<String> monthList = Arrays.asList(getResources().getStringArray(R.array.month));
                        monthPicker.setData(monthList);
                        yearPicker.setData(yearList);
                        // Tells the day wheel which month is chosen whenever the month wheel
                        // changes.
                        monthPicker.setOnItemSelectedListener((picker, data, position) -> dayPicker.setMonth(position + 1));
                        // 完成按钮
                        holder.setOnClickListener(R.id.mDoneTv, v -> {
                            String year = yearList.get(yearPicker.getCurrentItemPosition());
                            int month = monthPicker.getCurrentItemPosition() + 1;
                            int day = dayPicker.getCurrentDay();
                            // Builds a zero-padded year-month-day string; for example, month
                            // position 2 and day 7 give year + "-03-07". The restore code below
                            // reads this same layout back.
                            String result = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
                            // The label uses the first three characters of the month name, so
                            // every month name must be at least three characters long or substring
                            // throws.
                            mBirthdayTv.setText(monthList.get(monthPicker.getCurrentItemPosition()).substring(0, 3) + " " + day + ", " + year);
                            L.d("选中得生日：" + result);
                            SignUpActivity activity = (SignUpActivity) getActivity();
                            if (activity != null) {
                                activity.getSignUpReq().setBirthday(result);
                            }
                            // The birthday label is set first, so this recheck can switch the
                            // arrow to ready.
                            checkDataStatus();
                            dialog.dismiss();
                        });
                        holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());

                        // 判断是否已经选择过生日
                        SignUpActivity activity = (SignUpActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        String birthday = activity.getSignUpReq().getBirthday();
                        if (StringUtils.isEmpty(birthday)) {
                            return;
                        }
                        // Fixed offsets assume the year-month-day layout written by the Done
                        // button.
                        String year = birthday.substring(0, 4);
                        String month = birthday.substring(5, 7);
                        String day = birthday.substring(8, 10);
                        int yearPos = 0;
                        // A stored year not in the list leaves yearPos at 0, the newest year.
                        for (int i = 0; i < yearList.size(); i++) {
                            if (year.equals(yearList.get(i))) {
                                yearPos = i;
                                break;
                            }
                        }
                        int finalYearPos = yearPos;
                        // The selections are applied 300 ms later on a Handler, after the wheel
                        // data set above. The month text "03" parses to 3, which is wheel position
                        // 2.
                        new Handler().postDelayed(() -> {
                            yearPicker.setSelectedItemPosition(finalYearPos);
                            monthPicker.setSelectedItemPosition(Integer.parseInt(month) - 1);
                            dayPicker.setSelectedDay(Integer.parseInt(day));
                        }, 300);
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getParentFragmentManager());
    }

    /**
     * 邮箱可用
     *
     * @param checkedEmail 已检查过邮箱
     */
    public void emailCheckSuccess(String checkedEmail) {
        // 去下一页
        SignUpActivity activity = (SignUpActivity) getActivity();
        if (activity != null) {
            // Page switching and storing the email both happen only while the fragment is still
            // attached; switchPage runs first.
            activity.switchPage(2);
            // 存储信息
            activity.getSignUpReq().setEmail(checkedEmail);
        }
    }

    /**
     * Only decides the arrow icon from non-emptiness; format rules are enforced only by the tap
     * handler. The ready icon needs all three fields filled.
     */
    private void checkDataStatus() {
        String email = mEmailEt.getText().toString();
        if (email.isEmpty()) {
            // 邮箱未填写
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        String pwd = mPwdEt.getText().toString();
        if (pwd.isEmpty()) {
            // 密码未填写
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        if (mBirthdayTv.getText().toString().isEmpty()) {
            // 还未选择生日
            mNextIv.setImageResource(R.drawable.icon_next_normal);
            return;
        }
        mNextIv.setImageResource(R.drawable.icon_next_new);
    }

    /**
     * Returns the raw field text, whether or not it has passed validation.
     */
    public String getPwd() {
        return mPwdEt.getText().toString();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_sign_up_about_me_2;
    }
}
