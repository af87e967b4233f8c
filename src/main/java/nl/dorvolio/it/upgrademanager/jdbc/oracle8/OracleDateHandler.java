/*
 * iBATIS type handler that stores java.util.Date values as a numeric column of epoch milliseconds
 * and rebuilds a Date from that number on read. For example, a Date one second after the epoch is
 * written as 1000. SQL NULL maps to null in both directions.
 */
package nl.dorvolio.it.upgrademanager.jdbc.oracle8;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

public class OracleDateHandler implements TypeHandlerCallback {

    public void setParameter(ParameterSetter ps, Object o) throws SQLException {
        if (o == null) {
            ps.setNull(Types.BIGINT);
        } else {
            Date d = (Date) o;

            ps.setLong(d.getTime());
        }

    }

    public Object getResult(ResultGetter rg) throws SQLException {
        long l = rg.getLong();

        // getLong returns 0 for a NULL column, so without this check a NULL would come back as the
        // epoch date.
        if (rg.wasNull()) {
            return null;
        }

        return new Date(l);
    }

    public Object valueOf(String str) {
        return str;
    }

}
