/*
 * Validates an object field by field against its FieldAnn annotations and returns the first
 * failure as a localized message, or null when every annotated field passes. validate walks the
 * declared fields and recurses into nested ValidateModel fields and into ValidateModel elements of
 * Lists. For plain values it runs the required, type, regex, length, SpEL and callback checks in
 * that fixed order, then rewrites String values through the chosen HtmlUtil filter. SpEL rules go
 * through exeEl, which binds field values as variables and rewrites #{field} placeholders.
 * Callback rules go through exeCb, which loads ValidateCallback instances by class name and caches
 * them.
 */
package com.prinerix.utils;

import com.prinerix.annotation.EscapeType;
import com.prinerix.annotation.FieldAnn;
import com.prinerix.annotation.FieldType;
import com.prinerix.base.ValidateCallback;
import com.prinerix.base.ValidateModel;
import com.prinerix.context.ProjectContext;
import com.prinerix.context.SpringContext;
import com.prinerix.context.WebContext;
import com.prinerix.exception.BaseException;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;

/**
 * 属性校验工具类
 *
 */
public class ValidateUtil {
    private static Logger logger = LogUtil.log(ValidateUtil.class);
    //回调函数缓存
    private static Map<String, ValidateCallback> cbCache = new ConcurrentHashMap<>();

    /**
     * 对请求的数据进行校验，返回值是校验的结果，格式如： xx不能为空
     *
     * @param obj 数据为ValidateModel的实现类
     */
    public static String validate(Object obj) {
        // Only fields declared on the object's own class are checked, not inherited ones, and the
        // loop returns at the first failing field, so later fields are neither checked nor
        // escaped.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            FieldAnn fieldAnn = field.getAnnotation(FieldAnn.class);
            if (fieldAnn == null) {
                continue;
            }
            // A value that cannot be read is logged and treated as null.
            Object fieldVal = getFieldValue(field, obj);
            // Optional null values skip every check, including regex, el and cb rules.
            if (fieldVal == null && !fieldAnn.required()) {
                continue;
            }
            // Nested-model fields and List fields are checked only for presence and recursively;
            // type, length, regex, el, cb and escape settings on them are never applied.
            if (ValidateModel.class.isAssignableFrom(field.getType())) {
                //属性类型是否继承了ValidateModel接口，若有，则嵌套进行校验
                if (fieldAnn.required() && fieldVal == null) {
                    return SpringContext.getMessage("valid.required", fieldName);
                }
                if (fieldVal != null) {
                    // Nested errors are prefixed with the field name, so a failure inside field
                    // address comes back as address.<message>, and deeper nesting stacks further
                    // prefixes.
                    String error = validate(fieldVal);
                    if (!StringUtil.isEmpty(error)) {
                        return fieldName + "." + error;
                    }
                }
                continue;
            }

            if (List.class.isAssignableFrom(field.getType())) {
                //属性为List时，对其中实现了ValidateModel接口的元素嵌套进行校验
                List list = (List) fieldVal;
                // A required List fails on null or on zero elements; null elements and elements
                // that are not ValidateModel are skipped, and the first failing element ends
                // validation.
                if (fieldAnn.required() && (list == null || list.isEmpty())) {
                    return SpringContext.getMessage("valid.required", fieldName);
                }
                if (list != null) {
                    for (Object item : list) {
                        if (item != null && ValidateModel.class.isAssignableFrom(item.getClass())) {
                            String error = validate(item);
                            if (!StringUtil.isEmpty(error)) {
                                return fieldName + "." + error;
                            }
                        }
                    }
                }
                continue;
            }

            // For plain values, required means not empty as judged by StringUtil.isEmpty, which is
            // stricter than non-null alone.
            if (fieldAnn.required() && StringUtil.isEmpty(fieldVal)) {
                return SpringContext.getMessage("valid.required", fieldName);
            }
            FieldType ft = fieldAnn.type();
            // Type checks run on the toString of any non-empty value, and ALL disables them; every
            // failing type reports the same valid.mustbe message with the type's t() text.
            if (!StringUtil.isEmpty(fieldVal)) {
                if (!ft.equals(FieldType.ALL)) {
                    if (FieldType.NUMBER.equals(ft) && !StringUtil.isNumber(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.EN_NUMBER.equals(ft) && !StringUtil.isEnNum(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.CHINESE.equals(ft) && !StringUtil.isChinese(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.DATE.equals(ft) && !StringUtil.isDate(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.DATE_TIME.equals(ft) && !StringUtil.isDateTime(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.EMAIL.equals(ft) && !StringUtil.isEmail(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.ID_CARD.equals(ft) && !StringUtil.isIdcard(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.IPV4.equals(ft) && !StringUtil.isIpv4(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.MOB_NO.equals(ft) && !StringUtil.isMobNo(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.TEL_NO.equals(ft) && !StringUtil.isTelNo(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.MONEY.equals(ft) && !StringUtil.isMoney(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.URL.equals(ft) && !StringUtil.isUrl(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    } else if (FieldType.BANK_CARD.equals(ft) && !StringUtil.isBankCard(fieldVal.toString())) {
                        return SpringContext.getMessage("valid.mustbe", fieldName,ft.t());
                    }
                }
            }

            String reg = fieldAnn.regex();
            if (!StringUtil.isEmpty(reg)) {
                // The regex, minLen and maxLen rules apply only to String values, so a non-String
                // field with these set passes them. The regex must match the whole string
                // (String.matches), and the message attribute is itself passed through
                // SpringContext.getMessage before formatting.
                if (fieldVal instanceof String && !((String) fieldVal).matches(reg)) {
                    String msg = SpringContext.getMessage(fieldAnn.message());
                    return SpringContext.getMessage("valid.regexLimit", fieldName, msg);
                }
            }

            int minLen = fieldAnn.minLen();
            // A value of -1 disables the bound; with minLen 3, "ab" (length 2) fails while "abc"
            // passes.
            if (minLen != -1) {
                if (fieldVal instanceof String && ((String) fieldVal).length() < minLen) {
                    return SpringContext.getMessage("valid.minLenLimit", fieldName, minLen);
                }
            }

            int maxLen = fieldAnn.maxLen();
            // The bound is inclusive: with maxLen 5 a 5-character value passes and a 6-character
            // value fails.
            if (maxLen != -1) {
                if (fieldVal instanceof String && ((String) fieldVal).length() > maxLen) {
                    return SpringContext.getMessage("valid.maxLenLimit", fieldName, maxLen);
                }
            }

            String el = fieldAnn.el();
            if (!StringUtil.isEmpty(el)) {
                // The expression receives the whole object, so it can compare this field with its
                // siblings; a false result reports the message attribute through the
                // valid.regexLimit template.
                if (!exeEl(el, obj)) {
                    String msg = SpringContext.getMessage(fieldAnn.message());
                    return SpringContext.getMessage("valid.regexLimit", fieldName, msg);
                }
            }

            String cb = fieldAnn.cb();
            if (!StringUtil.isEmpty(cb)) {
                // Callback rules require obj to implement ValidateModel, otherwise this cast
                // throws. A non-empty string returned by the callback becomes the error text,
                // while null or an empty string counts as a pass; a load or callback failure in
                // exeCb throws.
                String error = exeCb(cb, BeanUtil.getFieldValue(field, obj), (ValidateModel) obj);
                if (!StringUtil.isEmpty(error)) {
                    return SpringContext.getMessage("valid.regexLimit", fieldName, error);
                }
            }

            // Escaping happens only after every check on this field has passed, and it overwrites
            // the field in place, so callers see the filtered value on the object; a failed write
            // is only logged.
            if (fieldVal instanceof String) {
                String val = (String) fieldVal;
                EscapeType et = fieldAnn.escape();
                if (EscapeType.ALL.equals(et)) {
                    setFieldValue(field, obj, HtmlUtil.filter(val));
                } else if (EscapeType.CSS.equals(et)) {
                    setFieldValue(field, obj, HtmlUtil.cssFilter(val));
                } else if (EscapeType.JS.equals(et)) {
                    setFieldValue(field, obj, HtmlUtil.jsFilter(val));
                } else if (EscapeType.HTML.equals(et)) {
                    setFieldValue(field, obj, HtmlUtil.htmlFilter(val));
                }
            }
        }
        // Success is signalled by null, not by an empty string.
        return null;
    }

    /**
     * Resolves the callback class name and then reuses one cached instance per resolved name; the
     * class must implement ValidateCallback and have a no-argument constructor.
     */
    private static String exeCb(String cb, Object fieldVal, ValidateModel vm) {
        try {
            String basePackage=ProjectContext.get("validator.package");
            // Names without a dot get the validator.package prefix, so cb AgeCheck with package
            // com.app.valid becomes com.app.valid.AgeCheck; if no prefix is configured, the bare
            // name is tried as is.
            if(!cb.contains(".")){
                if(StringUtil.isEmpty(basePackage)){
                    logger.warn("validator.package not config in project.properties");
                }else{
                    cb=basePackage+"."+cb;
                }
            }
            ValidateCallback vc = cbCache.get(cb);
            if (vc == null) {
                Class cls = Class.forName(cb);
                if (!ValidateCallback.class.isAssignableFrom(cls)) {
                    logger.error("cb class is not implements ValidateCallback, ignore.");
                    return null;
                }
                vc = (ValidateCallback) cls.newInstance();
                cbCache.put(cb, vc);
            }
            return vc.exe(fieldVal, vm);
        } catch (Exception e) {
            // Any load, instantiation or callback exception is logged and rethrown, so the value
            // is not taken as valid.
            logger.error("validata cb class can't load." + cb, e);
            throw new BaseException("validata cb class can't load." + cb, e);
        }
    }

    /**
     * Evaluates el against obj and returns its Boolean result. #vm is the object, #session and
     * #request come from WebContext, and each #{field} placeholder is bound as a variable before
     * the text is rewritten.
     */
    public static boolean exeEl(String el, Object obj) {
        ExpressionParser parser = new SpelExpressionParser();
        // 字段值以变量方式传入表达式，使用受限上下文，禁止类型引用和构造器调用
        EvaluationContext context = SimpleEvaluationContext.forReadOnlyDataBinding().withInstanceMethods().build();
        context.setVariable("vm", obj);
        context.setVariable("session", WebContext.currentSession());
        context.setVariable("request", WebContext.getRequest());
        // Binding must come before parsing, because createExpression turns placeholders into
        // references to these _el_ variables.
        bindFieldVariables(el, obj, context);
        return parser.parseExpression(createExpression(el, obj)).getValue(context, Boolean.class);
    }

    /**
     * Binds the value of every #{...} field, empty ones included, under the name built by
     * fieldVariable; a repeated placeholder just rebinds the same value.
     */
    private static void bindFieldVariables(String el, Object obj, EvaluationContext context) {
        Matcher matcher = Pattern.compile("#\\{(.*?)\\}").matcher(el);
        while (matcher.find()) {
            String f = matcher.group(1);
            context.setVariable(fieldVariable(f), BeanUtil.getFieldValue(f, obj));
        }
    }

    /**
     * Turns a field path into a legal variable name by replacing each character outside letters,
     * digits and underscore, so user.name becomes _el_user_name.
     */
    private static String fieldVariable(String f) {
        return "_el_" + f.replaceAll("[^0-9a-zA-Z_]", "_");
    }

    /**
     * Referenced fields must hold Strings for the cast below, and placeholders whose value is
     * empty are left in the text untouched. With age "20" and name "Tom", "#{age} > 18 and
     * '#{name}' == 'Tom'" becomes "20 > 18 and #_el_name == 'Tom'".
     */
    private static String createExpression(String el, Object obj) {
        Pattern pattern = Pattern.compile("#\\{(.*?)\\}");
        Matcher matcher = pattern.matcher(el);
        Set<String> fieldNames = new HashSet<>();
        while (matcher.find()) {
            fieldNames.add(matcher.group(1));
        }
        for (String f : fieldNames) {
            String val = (String) BeanUtil.getFieldValue(f, obj);
            if (!StringUtil.isEmpty(val)) {
                String varRef = "#" + fieldVariable(f);
                // A bare placeholder is inlined as a literal only when the value looks like a
                // number or true/false; otherwise it becomes the variable reference.
                String ref = val.matches("-?\\d+(\\.\\d+)?|true|false") ? val : varRef;
                // The quoted form is replaced first, because the bare pattern would otherwise
                // match inside the quotes and leave them around the reference; Pattern.quote and
                // quoteReplacement stop field names and any $ or \ in values from being read as
                // regex syntax.
                el = el.replaceAll("'#\\{" + Pattern.quote(f) + "\\}'", Matcher.quoteReplacement(varRef));
                el = el.replaceAll("#\\{" + Pattern.quote(f) + "\\}", Matcher.quoteReplacement(ref));
            }
        }
        return el;
    }

    /**
     * Returns null on any reflection failure, after logging it.
     */
    private static Object getFieldValue(Field field, Object obj) {
        try {
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            logger.error("getFieldValue error!", e);
            return null;
        }
    }

    /**
     * A failed write is logged and swallowed, leaving the field unchanged.
     */
    private static void setFieldValue(Field field, Object obj, Object value) {
        try {
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            logger.error("getFieldValue error!", e);
        }
    }
}
