/*
 * Type-safe enumeration of the supported database dialects. Each constant's constructor registers
 * its code string in a shared static map, and fromString uses that map to turn a configuration
 * string back into the matching constant. Equality and hashing compare only the code string, so a
 * value found by lookup equals the constant it came from.
 */
package nl.dorvolio.it.upgrademanager.jdbc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DatabaseType {

    private String code;

    /**
     * This must stay declared above the constants. Static initializers run in textual order, so if
     * it were moved below them it would still be null when their constructors call put, and class
     * loading would fail.
     */
    private static Map KNOWN_VALUES = new HashMap();

    public static final DatabaseType MYSQL_4_1 = new DatabaseType("MYSQL41");

    public static final DatabaseType ORACLE_8 = new DatabaseType("ORACLE8");

    public static final DatabaseType ORACLE_9 = new DatabaseType("ORACLE9");
    
    public static final DatabaseType SQLSERVER_2005 = new DatabaseType("SQLSERVER2005");
    
    public static final DatabaseType POSTGRESQL_8_1 = new DatabaseType("POSTGRESQL81");
    
    public static final DatabaseType SYBASE_15 = new DatabaseType("SYBASE15");

    private DatabaseType(String value) {
        this.code = value;

        KNOWN_VALUES.put(value, this);
    }

    /**
     * An unregistered string, including null, raises IllegalArgumentException. Its message lists
     * every registered code in HashMap iteration order, e.g. "Unknown database type: DB2. Please
     * use one of the following: 'ORACLE9' 'MYSQL41' ...".
     */
    static DatabaseType fromString(String str) {

        if (KNOWN_VALUES.keySet().contains(str)) {
            return (DatabaseType) KNOWN_VALUES.get(str);
        } else {
            StringBuffer sb = new StringBuffer();

            sb.append("Unknown database type: ");
            sb.append(str);
            sb.append(". Please use one of the following: ");

            Iterator it = KNOWN_VALUES.keySet().iterator();

            while (it.hasNext()) {
                DatabaseType dt = (DatabaseType) KNOWN_VALUES.get(it.next());

                sb.append("'");
                sb.append(dt.code);
                sb.append("' ");

            }

            throw new IllegalArgumentException(sb.toString());
        }
    }

    public int hashCode() {
        if (code == null) {
            return 0;
        } else {
            return code.hashCode();
        }
    }

    public boolean equals(Object rhs) {
        if (rhs == this) {
            return true;
        } else {
            if (!(rhs instanceof DatabaseType)) {
                return false;
            } else {
                DatabaseType rhsType = (DatabaseType) rhs;

                if (this.code == null) {
                    return rhsType.code == null;
                } else {
                    return this.code.equals(rhsType.code);
                }
            }
        }
    }

    public String toString() {
        return code;
    }
}
