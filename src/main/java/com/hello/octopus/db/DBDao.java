package com.hello.octopus.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the DAOs: the shared helper (DBHelper.createInstance() must have run) and table SQL
 * built from a bean's fields.
 */
public class DBDao {

    protected static DBHelper dbHelper = DBHelper.getInstance();

    /**
     * One column per public instance field of cls; "id" is an INTEGER, the others TEXT.
     */
    public static String getCreateTableSql(String tableName, Class<?> cls) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        boolean first = true;
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (!first) {
                sql.append(", ");
            }
            sql.append(field.getName()).append("id".equals(field.getName()) ? " INTEGER" : " TEXT");
            first = false;
        }
        return sql.append(")").toString();
    }

    public static String getDropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }
}
