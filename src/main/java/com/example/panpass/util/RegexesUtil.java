/*
 * Classifies and validates user input with regular expressions. checkAccount tries whole-string
 * patterns in a fixed order and returns the first code that fits. The other methods each check a
 * single string against one pattern.
 */
package com.example.panpass.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tools about regexes
 * 
 */
public class RegexesUtil {

	/**
	 * Result codes for checkAccount, which returns only MOBILE, ID_CARD, SG_ID or ERROR.
	 */
	public static final int MATCH_SG_ID = 1;
	public static final int MATCH_ID_CARD = 2;
	public static final int MATCH_MOBILE = 3;
	public static final int MATCH_EMAIL = 4;
	public static final int MATCH_NAME = 5;
	public static final int MATCH_ERROR = 6;

	public static final String REG_EXE_SG_ID = "^\\d+$";
	public static final String REG_EXE_ID_CARD = "^\\d{15}|\\d{17}([0-9]|X)$";
	public static final String REG_EXE_MOBILE = "^1[0-9]{10}$";
	public static final String REG_EXE_MOBILE_HTW = "^(1[34578])[0-9]{9}|((\\+852|00852)[9|8|6|5])[0-9]{7}$";
	public static final String REG_EXE_NAME = "[\u4E00-\u9FA5]{2,5}(?:·[\u4E00-\u9FA5]{2,5})*";
	
	
	
	/**
	 * Order decides overlaps: "13800000000" is all digits but hits the mobile pattern first.
	 * Fifteen digits, or seventeen digits followed by a digit or X, give ID_CARD. Any other digit
	 * string, such as "42", gives SG_ID.
	 */
	public static int checkAccount(String account) {
		if (account.matches(REG_EXE_MOBILE)) { // 先检查手机
			return MATCH_MOBILE;
		} else if (account.matches(REG_EXE_ID_CARD)) { // 再检查身份证
			return MATCH_ID_CARD;
		} else if (account.matches(REG_EXE_SG_ID)) {
			return MATCH_SG_ID;
		} else {
			return MATCH_ERROR;
		}
	}
	
	/**
	 * The whole string must consist only of characters from the listed code-point ranges, and an
	 * empty string fails because of the +.
	 */
	public static boolean validateString(String str){
		Pattern pattern = Pattern.compile("^[\u4E00-\u9FBF -\u007F\u2000-\u206F\u3000-\u303F\uFF00-\uFFEF\u0370-\u03FF\u2100-\u25FF]+$");
        Matcher m = pattern.matcher(str);
        return m.matches();
	}


	 /**
     * 检查邮箱地址是否合法
     * 
     * @param email
     * @return true合法 false不合法
     */
    public static boolean checkEmail(String email) {
        boolean flag = false;
        try {
            String check = "^[a-z0-9A-Z][-|_|\\.]?[a-z0-9A-Z]+([-|_|\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)"
                    + "+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            // A null address makes matcher throw, and that ends here as false.
            flag = false;
        }
        return flag;
    }

}
