/*
 * Maps plain beans to SQLite rows by reflection. getFields picks the unannotated, non-static
 * fields a class declares itself. getFieldValues reads those fields through getX methods into
 * strings, setFieldValue fills them through setX methods from cursor columns of the same name, and
 * createTableByBean turns them into a CREATE TABLE statement. The four public methods are static
 * synchronized, so they share one lock on the class.
 */
package com.util;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反射类
 */
public class FieldUtil {
	private static String getMethodName(String fieldName) throws Exception {
		byte[] items = fieldName.getBytes();
		// Upper-cases by ASCII arithmetic, so the first character must be a lowercase ASCII
		// letter: "name" becomes "Name", but "Name" would become ".ame".
		items[0] = (byte) ((char) items[0] - 'a' + 'A');
		return new String(items);
	}

	public static synchronized Map<String, String> getFieldValues(Object target) throws Exception {
		List<Field> fields = getFields(target.getClass());
		Map<String, String> fs = new HashMap<String, String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Field field : fields) {
			String fieldName = field.getName();
			Method getter = target.getClass().getMethod("get" + getMethodName(fieldName));
			Object val = getter.invoke(target);
			Class<?> type = field.getType();
			if (type == Date.class && val != null) {
				val = sdf.format(val);
			}
			// String.valueOf turns a null getter result into the text "null". Dates use the same
			// yyyy-MM-dd HH:mm:ss pattern that setFieldValue parses back.
			fs.put(fieldName, String.valueOf(val));
		}
		return fs;
	}

	public static synchronized void setFieldValue(Object target, Cursor cursor) throws Exception {
		List<Field> fields = getFields(target.getClass());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Field field : fields) {
			String fieldName = field.getName();
			Class<?> type = field.getType();
			Method setter = target.getClass().getMethod("set" + getMethodName(fieldName), type);
			Object val = null;
			// The column is looked up by the field's exact name, so the bean field and the table
			// column must share that name.
			int columnIndex = cursor.getColumnIndex(fieldName);
			if (type == double.class || type == Double.class) {
				val = cursor.getDouble(columnIndex);
			} else if (type == float.class || type == Float.class) {
				val = cursor.getFloat(columnIndex);
			} else if (type == int.class || type == Integer.class) {
				val = cursor.getInt(columnIndex);
			} else if (type == Date.class) {
				val = cursor.isNull(columnIndex) ? null : sdf.parse(cursor.getString(columnIndex));
			} else if (type == long.class || type == Long.class) {
				val = cursor.getLong(columnIndex);
			}
			else {
				val = cursor.getString(columnIndex);
			}
			setter.invoke(target, val);
		}

	}

	public static synchronized List<Field> getFields(Class targetClass) throws Exception {
		Field[] fields = targetClass.getDeclaredFields();
		List<Field> fs = new ArrayList<Field>();
		for (Field field : fields) {

			// Any annotation excludes the field, including @ISDB with either value. Inherited
			// fields are never included, because getDeclaredFields covers only this class.
			if (field.getAnnotations().length == 0 && !Modifier.isStatic(field.getModifiers())) {
				fs.add(field);
			}
		}
		return fs;
	}

	private static synchronized String getSQLType(Class<?> type) {
		String value;
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			value = "DOUBLE";
		} else if (type == int.class || type == Integer.class) {
			value = "INTEGER";
		} else if (type == Date.class) {
			value = "DATETIME";
		}else if (type == long.class || type == Long.class) {
			value = "LONG";
		}else {
			value = "VARCHAR";
		}
		return value;

	}

	public static synchronized String createTableByBean(Class targetClass) throws Exception {
		List<Field> fields = getFields(targetClass);
		StringBuffer sbf = new StringBuffer();
		sbf.append("CREATE TABLE " + targetClass.getSimpleName() + "(");
		int size = fields.size();
		for (int i = 0; i < size; i++) {
			Field field = fields.get(i);
			// For a class User with int id and String name, this builds CREATE TABLE User( id
			// INTEGER, name VARCHAR).
			sbf.append(" " + field.getName() + " " + getSQLType(field.getType()));
			if (i + 1 < size) {
				sbf.append(",");
			}
		}
		sbf.append(")");
		return sbf.toString();
	}
}
