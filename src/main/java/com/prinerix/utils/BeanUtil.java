/*
 * Reflection helpers that read a field by Field or by a dotted path searched up the class
 * hierarchy, and write a field from text converted to the field's type. Failures are logged and
 * give null or leave the field unchanged.
 */
package com.prinerix.utils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;

import org.slf4j.Logger;

/**
 * 对象属性工具类
 */
public class BeanUtil {
    private static Logger logger = LogUtil.log(BeanUtil.class);

    public static Object getFieldValue(Field field, Object obj) {
        try {
            // setAccessible allows private fields to be read. Any failure, such as obj not being
            // an instance of the declaring class, is logged and answered with null.
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            logger.error("getFieldValue error!" + field.getName(), e);
            return null;
        }
    }

    /**
     * 按字段名或 user.name 形式的路径取值, 字段不存在时为null
     */
    public static Object getFieldValue(String fieldPath, Object obj) {
        Object value = obj;
        // Each dotted segment is looked up on the runtime class of the value reached so far. For
        // example, "user.name" reads obj.user and then that object's name.
        for (String name : fieldPath.split("\\.")) {
            // A null link partway through ends the walk with null instead of throwing.
            if (value == null) {
                return null;
            }
            Field field = findField(value.getClass(), name);
            if (field == null) {
                return null;
            }
            value = getFieldValue(field, value);
        }
        return value;
    }

    private static Field findField(Class<?> cls, String name) {
        // Climbs through each superclass, so inherited private fields are found. The nearest
        // declaration wins, so a subclass field hides a parent field with the same name.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            }
        }
        return null;
    }

    /**
     * 将文本转换为字段类型后赋值, 如 Excel 数字单元格的 "12.0" 给 Integer 字段赋 12
     */
    public static void setFieldValue(Object obj, Field field, String value) {
        Class<?> type = field.getType();
        try {
            Object val;
            if (type == String.class) {
                val = value;
            } else if (type == Integer.class || type == int.class) {
                // BigDecimal accepts decimal text, and intValue drops the fraction without
                // rounding, so "12.7" gives 12. A null or non-numeric value throws here, is
                // logged, and leaves the field unchanged.
                val = new BigDecimal(value.trim()).intValue();
            } else if (type == Long.class || type == long.class) {
                val = new BigDecimal(value.trim()).longValue();
            } else if (type == Short.class || type == short.class) {
                val = new BigDecimal(value.trim()).shortValue();
            } else if (type == Byte.class || type == byte.class) {
                val = new BigDecimal(value.trim()).byteValue();
            } else if (type == Float.class || type == float.class) {
                val = Float.valueOf(value.trim());
            } else if (type == Double.class || type == double.class) {
                val = Double.valueOf(value.trim());
            } else if (type == Boolean.class || type == boolean.class) {
                // Boolean.valueOf never throws: anything other than "true", in any letter case,
                // gives false.
                val = Boolean.valueOf(value.trim());
            } else if (type == Date.class) {
                // Unparsable text makes DateUtil return null, and that null is assigned, so the
                // old value is cleared.
                val = DateUtil.parse(value);
            } else {
                // Other types, such as char or enums, leave the field untouched.
                logger.warn("setFieldValue unsupported type:{}", type.getName());
                return;
            }
            field.setAccessible(true);
            field.set(obj, val);
        } catch (Exception e) {
            logger.error("setFieldValue error!" + field.getName() + ":" + value, e);
        }
    }
}
