/*
 * Builds and shows the input widgets for the user-profile form. It turns plain EditText fields
 * into name, password, email or click-only fields, and opens pickers for birthday, grade and
 * gender that write the chosen value back into the EditText passed in. The constructor loads the
 * grade list once for the current application id, and the birthday picker keeps the last chosen
 * date in fields. The three pickers share one isShowing flag so that only one opens at a time:
 * each sets it when shown, and its dismiss or click handlers clear it. The two static prompt
 * helpers need no instance.
 */
package com.iflytek.elpmobile.app.user.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.logicmodule.book.dao.GradeHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.GradeInfo;
import com.iflytek.elpmobile.logicmodule.user.model.DialogType;
import com.iflytek.elpmobile.logicmodule.user.model.EditType;
import com.iflytek.elpmobile.logicmodule.user.model.UserConst;
import com.iflytek.elpmobile.utils.OSUtils;

import java.util.List;

public class UserUIControllor {
    /**
     * 基本Actor（用于注入外层类的接口或方法）
     */
    private BaseActor mActor;

    /**
     * Seeds the birthday picker at 1 January 1990, where month 0 is January because months are
     * zero-based, then loads the grade names; if no grades come back, mGradeItems stays null and
     * setGrade opens nothing.
     */
    public UserUIControllor(BaseActor actor) {
        mActor = actor;

        // 时间设定初始化
        mYear = 1990;
        mMonth = 0;
        mDay = 1;

        // 年级设定初始化
        mGradeItems = setGradeItems(BaseGlobalVariables.getApplicationId());
    }

    /**
     * 弹出提示系统对话框
     *
     * @param context
     * @param edtText
     * @param msg
     */
    public static void popPromptDialog(Context context, EditText edtText, String msg) {
        // With a field, the message appears as that field's inline error instead of a dialog; with
        // null it falls back to an alert whose single 确定 button only closes it.
        if (edtText != null) {
            edtText.setError(msg);
        } else {
            new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
        }
    }

    /**
     * 弹出提示对话框
     *
     * @param context
     * @param msg
     */
    public static void popPromptDialog(Context context, String msg) {
        // Unlike the overload above, this shows an indeterminate spinning progress dialog beside
        // msg, and the dialog object is not returned to the caller.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 弹出选择化对话框
     *
     * @param b 是否为头像设置
     */
    public void popSelectDialog(boolean b, Context context) {
        // true selects the avatar chooser, which needs external storage: without an SD card only a
        // short toast appears and no dialog opens; false opens the login/register chooser.
        if (b) {
            if (!OSUtils.ExistSDCard()) {
                Toast.makeText(context, "SD卡不存在，无法设置头像", Toast.LENGTH_SHORT).show();
                return;
            }
            setDialog(mActor, R.layout.head_portrait_choicestyle, true);
        } else {
            setDialog(mActor, R.layout.login_regist, false);
        }
    }

    /**
     * 设置对话框的样式
     *
     * @param actor
     * @param layoutID
     * @param b
     */
    private void setDialog(BaseActor actor, int layoutID, boolean b) {
        // Wraps the given layout in a MyDialog-styled Dialog; SelectDialogActor receives the
        // actor's scene, the layout, the dialog itself and the flag b unchanged.
        Dialog mDialog = new Dialog(actor.getContext(), R.style.MyDialog);
        SelectDialogActor dialogActor = new SelectDialogActor(actor.getScene(), layoutID, mDialog, b);
        View v = dialogActor.getView();
        mDialog.setContentView(v);
        mDialog.show();
        // Set after show(), so a touch outside the dialog closes it.
        mDialog.setCanceledOnTouchOutside(true);
    }

    //region 年级设置对话框

    // 年级
    private String[] mGradeItems;
    // 年级(返回对话框)
    private EditText mGrade;

    /**
     * 获取年级（显示部分）字符串数组
     *
     * @param systemID
     * @return
     */
    private String[] setGradeItems(String systemID) {
        // Copies each GradeInfo value into an array of the same size in list order, so three
        // grades give three entries whose index matches the list position.
        String[] gradeItems;
        GradeHelper gradeHelper = new GradeHelper();
        List<GradeInfo> gradeInfoList = gradeHelper.getGrades(systemID);
        // An empty list yields null rather than an empty array, and setGrade tests for that null.
        if (gradeInfoList.size() == 0) {
            gradeItems = null;
        } else {
            gradeItems = new String[gradeInfoList.size()];
            int index = 0;
            for (GradeInfo gradeInfo : gradeInfoList) {
                gradeItems[index] = gradeInfo.getValue();
                index++;
            }
        }
        return gradeItems;
    }

    //endregion

    //region 出生年月设置对话框

    // 年月日
    private int mYear;
    private int mMonth;
    private int mDay;
    // 出生年月（返回对话框）
    private EditText mBirthday;
    /**
     * 设置日期
     * DatePickerDialog.OnDateSetListener 监听类
     * 出生年月单击事件时，自动弹出该对话框
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the picked date so that the next setBirthday opens on it, then writes it into
        // mBirthday; mBirthday must already be set, which setBirthday does before showing the
        // picker.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    /**
     * 日期格式灵活转换为出生年月显示字符串
     */
    private void updateDisplay() {
        // Adds one to the zero-based month, so year 2005, month 8, day 3 displays as 2005年9月3日.
        mBirthday.setText(new StringBuilder()
                .append(mYear).append("年")
                .append(mMonth + 1).append("月")
                .append(mDay).append("日"));
        // 游标定位到EditText的最后位置
        mBirthday.setSelection(mBirthday.getText().length());
    }

    //endregion

    //region 性别选择对话框

    // 性别（返回对话框）
    private EditText mGender;

    //endregion

    //region 选择对话框（总体入口）
    // 对话框是否显示标志（用于避免用户在弹出对话框后，多次单击对话框以外区域，多次显示对话框）
    private boolean isShowing = false;
    // 对话框onDismiss监听器
    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on every dismiss path, including the back key and a touch outside, so the flag
            // is cleared even when no button handler ran.
            isShowing = false;
        }
    };
    /**
     * 设置选择对话框
     *
     * @param dialogType 对话框类型
     * @param item 原值
     */
    public void setSelectDialog(Context context, EditText editText, DialogType dialogType, String item) {
        // Only the three listed types are handled; any other DialogType does nothing. The birthday
        // picker ignores item and opens on the remembered date instead.
        switch (dialogType) {
            case Birthday:
                setBirthday(context, editText);
                break;
            case Grade:
                setGrade(context, editText, item);
                break;
            case Gender:
                setGender(context, editText, item);
                break;
        }
    }

    //region 设置对话框内部函数
    // 设置出生年月（年、月、日的滚动选择）
    private void setBirthday(Context context, EditText editText) {
        // 若已显示下拉框，则无应对（屏蔽下拉框背景处的连续单击无效事件）
        if (!isShowing) {
            // The flag is set before show(), so a second tap before the picker appears is ignored.
            isShowing = true;
            mBirthday = editText;
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, mDateSetListener, mYear, mMonth, mDay);
            datePickerDialog.setOnDismissListener(onDismissListener);
            datePickerDialog.show();
        }
    }

    // 设置年级（单选）
    private void setGrade(Context context, EditText editText, String item) {
        // 若已显示下拉框，则无应对（屏蔽下拉框背景处的连续单击无效事件）
        if (mGradeItems != null && !isShowing) {
            isShowing = true;
            mGrade = editText;
            // getPosition falls back to 0, so an empty or unlisted current grade preselects the
            // first grade.
            int index = getPosition(mGradeItems, item);
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle("年级")
                            // 实现单选功能的简便方式，只适用于仅选项不同的单一情况！
                    .setSingleChoiceItems(mGradeItems, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Tapping an item applies it at once and closes the dialog, so no OK
                            // button is needed.
                            mGrade.setText(mGradeItems[which]);
                            // 游标定位到EditText的最后位置
                            mGrade.setSelection(mGrade.getText().length());
                            dialog.dismiss();
                            // Cleared here as well as in onDismissListener, which dismiss() also
                            // triggers; clearing twice has no extra effect.
                            isShowing = false;
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isShowing = false;
                        }
                    })
                    .create();
            alertDialog.setOnDismissListener(onDismissListener);
            alertDialog.show();
        }
    }

    // 设置性别
    private void setGender(Context context, EditText editText, String item) {
        // 若已显示下拉框，则无应对（屏蔽下拉框背景处的连续单击无效事件）
        if (!isShowing) {
            isShowing = true;
            mGender = editText;
            // Same flow as setGrade, but over the fixed UserConst.SEX_ITEMS, so it needs no null
            // check.
            int index = getPosition(UserConst.SEX_ITEMS, item);
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle("性别")
                            // 实现单选功能的简便方式，只适用于仅选项不同的单一情况！
                    .setSingleChoiceItems(UserConst.SEX_ITEMS, index, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mGender.setText(UserConst.SEX_ITEMS[which]);
                            // 游标定位到EditText的最后位置
                            mGender.setSelection(mGender.getText().length());
                            dialog.dismiss();
                            isShowing = false;
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isShowing = false;
                        }
                    })
                    .create();
            alertDialog.setOnDismissListener(onDismissListener);
            alertDialog.show();
        }
    }
    //endregion

    //endregion

    //region 文本编辑框
    /**
     * 设置文本编辑框
     *
     * @param editType 文本编辑框类型
     * @param item 原值
     */
    public void setEdit(EditText editText, EditType editType, String item) {
        // Only Dialog, Name, Password and Email are handled; any other EditType leaves the field
        // untouched.
        switch (editType) {
            case Dialog:
                // Resolves to the public setDialog(EditText, String) overload, not the private
                // dialog builder.
                setDialog(editText, item);
                break;
            case Name:
                setName(editText, item);
                break;
            case Password:
                setPassword(editText, item);
                break;
            case Email:
                setEmail(editText, item);
                break;
        }
    }

    //region 设置文本编辑框内部函数
    // 单击后不出现编辑时光标
    public void setDialog(EditText editText, String item) {
        editText.setText(item);
        // TYPE_NULL together with the null key listener stops the soft keyboard and typing, so the
        // field only displays text and forwards clicks to mActor's onClick.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
        editText.setOnClickListener(mActor);
        editText.setSelection(editText.getText().length());
        setBold(editText);
    }

    // 姓名设置
    private void setName(final EditText editText, String item) {
        editText.setText(item);
        // The person-name variation lets the keyboard adapt to names.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        // 游标定位到EditText的最后位置
        editText.setSelection(editText.getText().length());
        setBold(editText);
    }

    // 密码设置
    private void setPassword(EditText editText, String item) {
        editText.setText(item);
        // The password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 游标定位到EditText的最后位置
        editText.setSelection(editText.getText().length());
        setBold(editText);
    }

    // 邮箱设置
    private void setEmail(EditText editText, String item) {
        // Unlike name and password, no input type is set here, so the field keeps whatever type
        // its layout defines.
        editText.setText(item);
        // 游标定位到EditText的最后位置
        editText.setSelection(editText.getText().length());
        setBold(editText);
    }
    //endregion

    // 加粗文本框中文字
    private void setBold(EditText editText) {
        // The paint draws the bold itself, so it applies to every character in the field whatever
        // the font.
        editText.getPaint().setFakeBoldText(true);
    }

    //endregion

    //region 其他函数
    // 获取选择项在数组中的位置
    private int getPosition(String[] items, String item) {
        // Returns 0 both for a null or empty item and for a value not found. For example, items
        // {"A","B"} with item "B" give 1, but "C" gives 0, so a missing match preselects the first
        // entry.
        if (item == null || item.equals("")) {
            return 0;
        } else {
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(item)) {
                    return i;
                }
            }
            return 0;
        }
    }
    //endregion
}
