// Stand-in for the app's backend database: in-memory H2 built from schema.sql and seed-*.sql, with small JDBC helpers.
package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class Db {
    private static final AtomicInteger SEQ = new AtomicInteger();
    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Connection c;
    private final Path dir;
    private final String s3Prefix;

    Db(Path dir, String s3Prefix) throws SQLException {
        this.dir = dir;
        this.s3Prefix = s3Prefix;
        c = DriverManager.getConnection("jdbc:h2:mem:stubserver" + SEQ.incrementAndGet()
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", "");
    }

    /** (Re)creates every table from schema.sql and the seed files; returns the S3 keys the seeds refer to. */
    synchronized Set<String> load() throws SQLException, IOException {
        Set<String> keys = new LinkedHashSet<>();
        try (Statement st = c.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            st.execute("CREATE ALIAS D FOR 'stubserver.Db.dia'");
            st.execute("CREATE ALIAS DT FOR 'stubserver.Db.data'");
        }
        script(Files.readString(dir.resolve("schema.sql"), StandardCharsets.UTF_8));
        List<Path> seeds;
        try (Stream<Path> s = Files.list(dir)) {
            seeds = s.filter(p -> p.getFileName().toString().matches("seed.*\\.sql")).sorted().collect(Collectors.toList());
        }
        Pattern ref = Pattern.compile("\\$\\{S3}([A-Za-z0-9._-]+)");
        for (Path p : seeds) {
            String sql = Files.readString(p, StandardCharsets.UTF_8);
            Matcher m = ref.matcher(sql);
            while (m.find()) keys.add(m.group(1));
            script(sql.replace("${S3}", s3Prefix));
        }
        for (Map<String, String> col : rows("SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS "
                + "WHERE IS_IDENTITY = 'YES' AND TABLE_SCHEMA = 'PUBLIC'")) {
            String t = '"' + col.get("TABLE_NAME") + '"', k = '"' + col.get("COLUMN_NAME") + '"';
            Integer max = integer("SELECT MAX(" + k + ") FROM " + t);
            if (max != null) exec("ALTER TABLE " + t + " ALTER COLUMN " + k + " RESTART WITH " + (max + 1));
        }
        return keys;
    }

    /** Runs statements separated by ';' (outside quotes); "--" comments are dropped. */
    private void script(String sql) throws SQLException {
        StringBuilder cur = new StringBuilder();
        boolean quote = false;
        for (String line : sql.split("\n")) {
            if (!quote && line.trim().startsWith("--")) continue;
            for (int i = 0; i < line.length(); i++) {
                char ch = line.charAt(i);
                if (ch == '\'') quote = !quote;
                if (!quote && ch == '-' && i + 1 < line.length() && line.charAt(i + 1) == '-') break;
                if (!quote && ch == ';') {
                    run(cur.toString());
                    cur.setLength(0);
                } else {
                    cur.append(ch);
                }
            }
            cur.append('\n');
        }
        run(cur.toString());
    }

    private void run(String stmt) throws SQLException {
        if (stmt.isBlank()) return;
        try (Statement st = c.createStatement()) {
            st.execute(stmt);
        } catch (SQLException e) {
            throw new SQLException(e.getMessage() + "\nin: " + stmt.trim(), e);
        }
    }

    /** Runs work in one transaction; all requests are serialised on this object. */
    synchronized <T> T tx(Callable<T> work) throws Exception {
        c.setAutoCommit(false);
        try {
            T r = work.call();
            c.commit();
            return r;
        } catch (Exception e) {
            c.rollback();
            throw e;
        } finally {
            c.setAutoCommit(true);
        }
    }

    private PreparedStatement prepare(String sql, Object[] params, boolean keys) throws SQLException {
        PreparedStatement ps = keys ? c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            Object p = params[i];
            if (p instanceof LocalDateTime) p = Timestamp.valueOf((LocalDateTime) p);
            else if (p instanceof LocalDate) p = java.sql.Date.valueOf((LocalDate) p);
            ps.setObject(i + 1, p);
        }
        return ps;
    }

    /** Rows as ordered maps of text (null -> "", timestamps dd/MM/yyyy HH:mm, dates dd/MM/yyyy). */
    synchronized List<Map<String, String>> rows(String sql, Object... params) throws SQLException {
        List<Map<String, String>> out = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, params, false); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> r = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) r.put(md.getColumnLabel(i), text(rs.getObject(i)));
                out.add(r);
            }
        }
        return out;
    }

    synchronized Map<String, String> row(String sql, Object... params) throws SQLException {
        List<Map<String, String>> r = rows(sql, params);
        return r.isEmpty() ? null : r.get(0);
    }

    synchronized Object value(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params, false); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    Integer integer(String sql, Object... params) throws SQLException {
        Object v = value(sql, params);
        return v == null ? null : ((Number) v).intValue();
    }

    BigDecimal decimal(String sql, Object... params) throws SQLException {
        Object v = value(sql, params);
        return v == null ? null : new BigDecimal(v.toString());
    }

    synchronized int exec(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params, false)) {
            return ps.executeUpdate();
        }
    }

    /** INSERT returning the generated key. */
    synchronized int insert(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params, true)) {
            ps.executeUpdate();
            try (ResultSet k = ps.getGeneratedKeys()) {
                return k.next() ? k.getInt(1) : 0;
            }
        }
    }

    static String text(Object v) {
        if (v == null) return "";
        if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
        if (v instanceof Timestamp) return ((Timestamp) v).toLocalDateTime().format(DATA_HORA);
        if (v instanceof LocalDateTime) return ((LocalDateTime) v).format(DATA_HORA);
        if (v instanceof java.sql.Date) return ((java.sql.Date) v).toLocalDate().format(DATA);
        if (v instanceof LocalDate) return ((LocalDate) v).format(DATA);
        if (v instanceof Boolean) return (Boolean) v ? "1" : "0";
        return v.toString();
    }

    void close() {
        try {
            c.close();
        } catch (SQLException ignored) {
            // in-memory database goes away with the connection anyway
        }
    }

    /** SQL function D(days, 'HH:mm'): today + days at that time (seed data relative to the current date). */
    public static Timestamp dia(int days, String hhmm) {
        return Timestamp.valueOf(LocalDate.now().plusDays(days).atTime(LocalTime.parse(hhmm)));
    }

    /** SQL function DT(days): today + days. */
    public static java.sql.Date data(int days) {
        return java.sql.Date.valueOf(LocalDate.now().plusDays(days));
    }
}
