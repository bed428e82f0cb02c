/*
 * Builds random session tokens and checks the current user's permissions against a permission
 * expression. hasPermissions reads the permission list from WebContext and returns early for
 * SUPER_ADMIN. Otherwise it hands the expression to createExpression, which turns each permission
 * name into a contains test that SpEL evaluates against the #permissions variable.
 */
package com.prinerix.utils;

import com.prinerix.consts.BasePermissionConsts;
import com.prinerix.context.WebContext;

import java.security.SecureRandom;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class WebUtil {
    private static Logger logger = LogUtil.log(WebUtil.class);
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The token mixes the id with a SecureRandom long and the nanosecond clock before hashing with
     * EncryptUtil.md5, so equal ids still give different tokens.
     */
    public static String genToken(String id) {
        return EncryptUtil.md5(id + RANDOM.nextLong() + System.nanoTime());
    }

    public static boolean hasPermissions(String permissionsStr) {
        List<String> permissions = WebContext.currentPermissions();
        // A null list means no permissions, and the check yields false.
        if (permissions == null) {
            logger.error("user have no permission!");
            return false;
        }
        if(permissions.contains(BasePermissionConsts.SUPER_ADMIN)){
            return true;
        }
        Boolean returnValue = false;
        String elsStr = null;
        try {
            ExpressionParser parser = new SpelExpressionParser();
            EvaluationContext context = new StandardEvaluationContext();
            context.setVariable("permissions", permissions);
            elsStr = createExpression(permissionsStr);
            returnValue = parser.parseExpression(elsStr).getValue(context, Boolean.class);
        } catch (Exception ex) {
            // Any parse or evaluation error is logged with both the raw and the rewritten
            // expression, and the check then returns false.
            logger.error("permissionsStr {},elsStr {} ", permissionsStr, elsStr);
            logger.error("permissionVerify error!permissionsStr", ex);
        }
        return returnValue;
    }

    /**
     * Every run of letters, digits, underscores or hyphens becomes
     * #permissions?.contains('<run>'), while | and & become SpEL's || and && and parentheses stay
     * in place. So A|B_C becomes #permissions?.contains('A')||#permissions?.contains('B_C'), and
     * word operators such as and or or would be wrapped the same way.
     */
    private static String createExpression(String permissionsStr) {
        Pattern pattern = Pattern.compile("([0-9a-zA-Z_-]+)");
        Matcher matcher = pattern.matcher(permissionsStr.replaceAll("\\|+", "||").replaceAll("&+", "&&"));
        return matcher.replaceAll("#permissions?.contains('$1')");
    }

    public static void main(String[] args) {
        String exp=createExpression("1002|BOOK_MANAGEMENT_BREAK|BOOK_MANAGEMENT_SHORT|BOOK_MANAGEMENT_SUPER_SHORT|BOOK_MANAGEMENT_SERVICE");
        System.out.println(exp);
    }
}
