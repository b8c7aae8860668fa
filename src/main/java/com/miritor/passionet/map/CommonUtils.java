/*
 * Static helpers used across the app: regex-based input validators, date, duration, number and
 * distance formatters, BigDecimal-backed arithmetic, device and build info getters, fade
 * animations, delayed soft-keyboard display, and fixed permission tip lists. The only shared
 * mutable state is the toast cache in lastContext and toast. It lets repeated showToast calls for
 * the same Context replace the text of one Toast instead of creating new ones. Most formatters
 * build a new formatter on every call, so nothing else carries over between calls. Several
 * validators use their argument without a null check and throw on null.
 */
package com.miritor.passionet.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	private static final String tag = "Util";

    /**
     * The Context that created the cached toast. It is compared by reference, so any other Context
     * gets a fresh Toast bound to it.
     */
    private static Context lastContext = null;
    /**
     * Cached Toast. It is only replaced when the Context changes, so messages for one screen
     * overwrite each other.
     */
    private static Toast toast = null;
    /**
     * Static, so whatever Bitmap is assigned stays reachable for as long as the class is loaded.
     */
    public static Bitmap bitmap = null;

    /**
     * On the same Context the existing Toast is re-texted and shown again; on a new Context a
     * LENGTH_LONG Toast is created and cached. Gravity CENTER with a y offset of 100 places it 100
     * px below the screen centre.
     */
    public static void showToast(Context pContext, String pInfo) {
        // Reference equality, not equals(). Two distinct Activity instances never share the cached
        // toast.
        if (lastContext == pContext) {
            if (toast != null) {
                toast.setText(pInfo);
                toast.setGravity(Gravity.CENTER, 0, 100);
            }
        } else {
            lastContext = pContext;
            toast = Toast.makeText(pContext, pInfo, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 100);
        }
        // toast can still be null here only when the first call passes a null Context, because
        // that equals the initial null lastContext.
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * 吐司一个字符串
     *
     * @param pActivity
     * @param pResId
     */
    public static void showToast(Context pActivity, int pResId) {
        // Resolves the string resource first, so the same toast reuse rules apply to resource IDs.
        showToast(pActivity, getString2(pActivity, pResId));
    }

    /**
     * 获取字符串
     *
     * @param pActivity
     * @param ResId
     * @return
     */
    public static String getString2(Context pActivity, int ResId) {
        return pActivity.getResources().getString(ResId);
    }
    /**
     * 获取颜色
     *
     * @param pActivity
     * @param colorId
     * @return
     */
    public static int getColor2(Context pActivity, int colorId) {
        // Uses the single-argument Resources.getColor, which does not take a theme.
        return pActivity.getResources().getColor(colorId);
    }

    /**
     * 验证邮箱格式
     *
     * @param email 邮箱
     * @return 真、假
     */
    public static boolean isEmail(String email) {

        // Null or empty input returns false before the regex is compiled.
        if (null == email || "".equals(email)) return false;

        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); //复杂匹配
        Matcher m = p.matcher(email);

        // matches() requires the whole string to fit, so leading or trailing spaces fail.
        return m.matches();
    }

    /**
     * 验证电话格式(座机)
     *
     * @param phoneNum 电话号码
     */
    public static boolean isPhone(String phoneNum) {

        //获取正则表达式
        return Pattern.matches("(\\(\\d{3,4}\\)|\\d{3,4}-|\\s)?\\d{8}", phoneNum);
    }

    /**
     * 验证电话格式(手机)
     *
     * @param phoneNum 电话号码
     */
    public static boolean isMobile(String phoneNum) {
        // Accepts exactly eleven digits starting with 1. For example, 13812345678 matches and
        // 12812345678 does not. A null argument throws.
        return Pattern.compile("^[1][3,4,5,7,8,9][0-9]{9}$").matcher(phoneNum).matches();
    }

    /**
     * 判断这个字符串是否包含数字和英文字母
     *
     * @param str 字符串
     */
    public static boolean isLetterAndDigit(String str) {
        // True when the string holds at least one ASCII letter and one digit in either order. For
        // example, "abc1" and "1abc" pass and "abc" fails. "." does not cross line breaks, so
        // multi-line input can fail.
        return Pattern.compile("^.*[a-zA-Z].*[0-9].*|.*[0-9].*[a-zA-Z].*").matcher(str).matches();
    }

    /**
     * 判断字符串是否有效
     */
    public static boolean isValid(String str) {
        // The literal text "null" also counts as invalid, as produced when a null object is turned
        // into a string.
        if (str != null && !"".equals(str) && !"null".equals(str))
            return true;
        return false;
    }

    /**
     * 判断输入框内容中只包含字母和数字
     *
     * @param editText 输入框
     */
    public static boolean isAlphanumeric(EditText editText) {
        String editStr = editText.getText().toString();
        // The pattern uses * and the check uses matches(), so an empty box returns true. Any space
        // or non-ASCII character returns false.
        return Pattern.compile("^[a-zA-Z0-9]*").matcher(editStr).matches();
    }

    /**
     * 时间格式化
     *
     * @param utcTime(传入的时间)
     * @return localDateTime(本地的时间)
     */
    public static String formatDateTime(long utcTime) {
        // The time zone is fixed at GMT+8 whatever the device's setting, unlike formatDate and
        // formatDateMinute.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(utcTime);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        // Each field is left-padded to two digits.
        String months = String.valueOf(month).length() == 1 ? "0" + month : String.valueOf(month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String days = String.valueOf(day).length() == 1 ? "0" + day : String.valueOf(day);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String hours = String.valueOf(hour).length() == 1 ? "0" + hour : String.valueOf(hour);
        int minute = calendar.get(Calendar.MINUTE);
        String minutes = String.valueOf(minute).length() == 1 ? "0" + minute : String.valueOf(minute);
        int second = calendar.get(Calendar.SECOND);
        String seconds = String.valueOf(second).length() == 1 ? "0" + second : String.valueOf(second);
        // Example: 0 ms gives "1970.01.01  08:00:00", with two spaces between the date and the
        // time.
        String localDateTime = year + "." + months + "." + days + "  " + hours + ":" + minutes + ":" + seconds;


        return localDateTime;
    }

    /**
     * 时间大小的比较
     *
     * @param utcTime(传入的时间)
     * @return
     */
    public static boolean isAfter(long utcTime, Date date) {
        // Starts false, so equal times and any exception both report false.
        boolean isAfterToday = false;
        try {
            // Strictly greater. A null date throws inside the try and is caught, giving false.
            if (utcTime > date.getTime()) {
                isAfterToday = true;// 过期事件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAfterToday;
    }

    /**
     * 格式化数据
     *
     * @param number double
     * @return String
     */
    public static String formatDecimal(double number) {
        // "#.00" always prints two decimals but drops a zero integer part. For example, 3.1 gives
        // "3.10" and 0.5 gives ".50". The separator follows the default locale.
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(number);
    }

    /**
     * 格式化数据添加“，”
     *
     * @param number double
     * @return String
     */
    public static String formatNumber(double number) {
        // Uses default-locale grouping and at most two decimals, dropping trailing zeros. For
        // example, 1234567.891 gives "1,234,567.89" in an English locale.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        return nf.format(number);
    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double multiply2(double v1, double v2) {
        // Double.toString gives BigDecimal the short decimal form rather than the exact binary
        // value. So 0.1 × 3 returns 0.3 instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 格式化长整型数据
     *
     * @param number long
     * @return yyyy-MM-dd
     */
    public static String formatDate(long number) {
        Date date = new Date(number);
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class. It formats in
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // new
        String dateString = sdf.format(date);
        return dateString;
    }

    /**
     * 获取当前APP的版本号
     *
     * @return int
     */
    public static int getVersionCode() {
        return 319;
    }

    /**
     * 获取当前Android操作系统版本
     *
     * @return String
     */
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }

    /**
     * 取APK版本号
     *
     * @return String
     */
    public static String getAppVersion() {
        String versionName = "1.3.15";
        return versionName;
    }

    /**
     * 获取移动设备信息 获取设备型号和版本(如:BRAND[小米]MODEL[2S]data[Android OS version 4.1.1])
     *
     * @return String
     */
    public static String getDeviceModel() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.BRAND);
        sb.append(Build.MODEL);
        sb.append("(" + Build.VERSION.RELEASE + ")");
        // Brand and model are joined with no separator. For example, brand B, model M and release
        // 9 give "BM(9)".
        return sb.toString().trim();
    }

    public static boolean isChineseName(String userName) {
        boolean result = true;
        // Either the middle dot U+00B7 or the bullet U+2022 selects the two-part rule. A null name
        // throws.
        if (userName.contains("·") || userName.contains("•")) {
            // Exactly one separator between two non-empty runs of CJK ideographs in U+4E00 to
            // U+9FA5. A leading, trailing or doubled separator fails.
            if (!userName.matches("^[\\u4e00-\\u9fa5]+[\\u00b7\\u2022][\\u4e00-\\u9fa5]+$")) {
                result = false;
            }
        } else if (!userName.matches("^[\\u4e00-\\u9fa5]+$")) {
            result = false;
        }
        return result;
    }

    public static boolean isIdCard(String idCard) {
        if (idCard != null) {
            // Accepts 15 digits, 18 digits, or 17 digits followed by X, x, Y or y. Only the shape
            // is checked: there is no check digit or date validation.
            return idCard.matches("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)");
        }
        return false;
    }

    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // Width in pixels of the default display, taken from the deprecated Display.getWidth. It
        // follows the current rotation.
        return display.getWidth();
    }

    public static String formatDateMinute(long utcTime) {
        // Formats in the device's default zone, unlike the fixed GMT+8 of formatDateTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(new Date(utcTime));
        return time;
    }

    /**
     * 格式化毫秒的时间时间。根据时间格式化成相应的时间格式
     *
     * @param times milliseconds
     * @return timesFormat 分:秒，如 11:22
     */
    public static String formatDuration(long times) {
        // Each unit is found by subtracting the larger units already taken. For example, 3 723 456
        // ms gives 0 days, 1 hour, 2 minutes, 3 seconds and 456 ms.
        long dayt = times / (24 * 60 * 60 * 1000);
        long hourt = (times - dayt * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long minutet = (times - dayt * 24 * 60 * 60 * 1000 - hourt * (60 * 60 * 1000)) / (60 * 1000);
        long second = (times - dayt * 24 * 60 * 60 * 1000 - hourt * (60 * 60 * 1000) - minutet * (60 * 1000)) / 1000;
        long millisecond = (times - dayt * 24 * 60 * 60 * 1000 - hourt * (60 * 60 * 1000) - minutet * (60 * 1000) - second * 1000);

        String hour = dayt < 10 ? ("0" + dayt) : ("" + dayt);
        String minute = hourt < 10 ? ("0" + hourt) : ("" + hourt);
        String min = minutet < 10 ? ("0" + minutet) : ("" + minutet);
        String ss = second < 10 ? ("0" + second) : ("" + second);
        String ms = millisecond < 10 ? ("0" + millisecond) : ("" + millisecond);
        String ms1 = millisecond < 100 ? ("0" + ms) : ("" + ms);

        // Only the minute-of-hour and second fields are joined, so whole hours are not shown. 3
        // 723 456 ms returns "02:03".
        String timesFormat = min + ":" + ss;


        return timesFormat;
    }

    /**
     * 将时间戳按指定格式格式化
     *
     * @param timesStr timesStr
     * @param format   yyyy-MM-dd HH:mm
     * @return
     */
    public static String formatTimestamp(String timesStr, String format) {
        // The input is a count of seconds in decimal text; it is scaled to milliseconds. For
        // example, "1" becomes 1000 ms. Non-numeric text throws NumberFormatException.
        Long sdt = Long.parseLong(timesStr) * 1000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(new Date(sdt));
    }

    /**
     * 日期转换为时间戳
     *
     * @param date yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String dateToTimestamp(String date) {
        // Parses in the default time zone and returns epoch milliseconds as text. A parse failure
        // returns null, so callers must check.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateDate = null;
        try {
            dateDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return String.valueOf(dateDate.getTime());
    }

    public static Date parseMonth(String time) {
        // Yields midnight on the first day of that month in local time. A parse error is only
        // logged and returns null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date dateDate = null;
        try {
            dateDate = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateDate;
    }

    /**
     * 隐藏控件动画（渐隐效果）
     *
     * @param view     目标控件
     * @param duration 渐隐时间毫秒
     * @return void
     */
    @SuppressWarnings("deprecation")
    public static void fadeOut(final View view, int duration) {
        // A negative duration does nothing; zero is allowed and ends at once.
        if (view == null || duration < 0) {
            return;
        }
        AlphaAnimation alphaAnimation = null;
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }
        //AlphaAnimation 控制渐变透明的动画效果
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        //设置动画时间，单位是毫秒
        alphaAnimation.setDuration(duration);

        //如果fillAfter值为true，则动画执行后，该View就停留在执行结束的状态
        alphaAnimation.setFillAfter(true);

        // At the end the view is set to GONE, so it stops taking layout space and touches.
        // fillAfter alone would leave it invisible but still present.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //设置隐藏
                view.setVisibility(View.GONE);
            }
        });

        //启动动画
        view.startAnimation(alphaAnimation);
    }

    /**
     * 显示控件（渐显效果）
     *
     * @param view     目标控件
     * @param duration 渐显时间（毫秒）
     * @return void
     */
    @SuppressWarnings("deprecation")
    public static void fadeIn(final View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }
        AlphaAnimation alphaAnimation = null;
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }
        // AlphaAnimation 控制渐变透明的动画效果
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

        // 设置动画时间，单位是毫秒
        alphaAnimation.setDuration(duration);

        // 如果fillAfter值为true，则动画执行后，该View就停留在执行结束的状态
        alphaAnimation.setFillAfter(true);

        // The view is made VISIBLE when the animation starts, so a view hidden by fadeOut can
        // appear as its alpha rises from 0.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // 在动画开始的地方设置可视，显示view
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // 启动动画
        view.startAnimation(alphaAnimation);
    }

    /**
     * 格式化距离
     *
     * @param distances 距离，单位千米
     * @return
     */
    public static String formatDistance(String distances) {
        String result = "";
        // isValid only rejects null, empty and "null", so non-numeric text throws
        // NumberFormatException here. Values below 1 km are shown in metres. For example, "0.35"
        // gives 350.00 with the metre suffix and "2.5" gives 2.50 with the kilometre suffix.
        if (isValid(distances) && Double.parseDouble(distances) > 0) {
            if (Double.parseDouble(distances) < 1) {
                result = formatTwoDecimals(Double.parseDouble(distances) * (1000)) + "米";
            } else if (Double.parseDouble(distances) >= 1) {
                result = formatTwoDecimals(Double.parseDouble(distances)) + "千米";
            }
        } else {
            // Reached for null, empty, "null", zero and negative distances, which all get the same
            // placeholder text.
            result = "正在计算距离";
        }
        return result;
    }

    /**
     * 格式化双精度小数，只保留两位小数位，四舍五入
     *
     * @param number 被四舍五入的数
     * @return
     */
    public static String formatTwoDecimals(double number) {
        // "0.00" keeps the zero integer part, so 0.5 gives "0.50". DecimalFormat rounds HALF_EVEN
        // by default, so 0.125 gives "0.12".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(number);
    }

    /**
     * 提供精确的除法运算。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static Double divide2(Double v1, Double v2, int scale) {
        // Zero is allowed; only a negative scale is rejected.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Built from toString for short decimal forms. A null Double throws, and a zero divisor
        // makes divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        // Rounds half up to scale places. For example, 10.0 / 3.0 at scale 2 gives 3.33, and 2.0 /
        // 3.0 gives 0.67.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Waits 500 ms before asking the input method to show the keyboard, giving the view time to be
     * attached and focused.
     */
    public static void showKeyboardDelayed(final EditText editText) {
        final Timer timer = new Timer();
        // The task runs on the Timer's own background thread, not the UI thread, and each call
        // starts a new Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 500);
    }

    /**
     * Makes the field focusable in touch mode and takes focus first, so the later showSoftInput
     * targets a focused view. The wait here is only 100 ms.
     */
    public static void requestFocusShowKeyboard(final Activity context, final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    /**
     * 获取全部授权的提示文字
     *
     * @return
     */
    public static List<String> getPermissionTipsAll() {
        // Returns a new list on every call, so a caller changing it does not affect other callers.
        List<String> strings = new ArrayList<>();
        strings.add("1.定位和存储权限 便于获取附近商铺和企业");
        strings.add("2.相机和存储权限 便于调用相机进行扫描和上传图片");
        return strings;
    }

    public static List<String> getCameraPermissionTip() {
        List<String> strings = new ArrayList<>();
        strings.add("相机和存储权限 便于调用相机进行扫描和上传图片");
        return strings;
    }

    public static List<String> getLocationPermissionTip() {
        List<String> strings = new ArrayList<>();
        strings.add("定位和存储权限 便于获取当前位置、附近商铺、企业");
        return strings;
    }
}
