// Stand-in for the app's backend (Service.php, API_APP, S3, Pagar.me): small helpers (rows, failures, parsing, formatting).
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Util {
    private Util() {}

    static final SecureRandom RANDOM = new SecureRandom();

    /** A handler failure: answered as {"<key>":[{"erro":"1","resultado":message, ...extras}]}. */
    static final class Fail extends RuntimeException {
        final Map<String, String> extras = new LinkedHashMap<>();
        Fail(String message) { super(message); }
        Fail with(String key, String value) { extras.put(key, value); return this; }
    }

    static Fail fail(String message) { return new Fail(message); }

    /** An ordered row from key/value pairs; null values become "". */
    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** The usual one-row status answer. */
    static List<Map<String, String>> ok(String message, String... extraKv) {
        Map<String, String> r = row("erro", "0", "resultado", message);
        r.putAll(row(extraKv));
        List<Map<String, String>> l = new ArrayList<>();
        l.add(r);
        return l;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static boolean isEmail(String s) { return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    /** Lenient money: "R$ 1.234,56", "1.234.56", "12,50", "12.5" -> BigDecimal; null if no number. */
    static BigDecimal money(String s) {
        if (s == null) return null;
        String t = s.replaceAll("[^0-9,.\\-]", "");
        if (t.isEmpty() || t.equals("-")) return null;
        if (t.contains(",")) {
            t = t.replace(".", "").replace(',', '.');
        }
        int last = t.lastIndexOf('.');
        if (last >= 0 && t.indexOf('.') != last) t = t.substring(0, last).replace(".", "") + t.substring(last);
        try {
            return new BigDecimal(t).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "45.00" */
    static String money2(BigDecimal v) { return v == null ? "" : v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** "R$ 1.234,50" */
    static String brl(BigDecimal v) {
        if (v == null) return "";
        DecimalFormat f = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(Locale.forLanguageTag("pt-BR")));
        return "R$ " + f.format(v);
    }

    /** Integer without trailing zeros: 10.00 -> "10", 12.50 -> "12.5"; null -> "". */
    static String plain(BigDecimal v) { return v == null ? "" : v.stripTrailingZeros().toPlainString(); }

    private static final Pattern DATE = Pattern.compile(
            "(\\d{1,4})[/.-](\\d{1,2})[/.-](\\d{1,4})(?:[ T]+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?");

    /** Lenient date/time: dd/MM/yyyy, dd-MM-yyyy, yyyy/MM/dd, yyyy-MM-dd, each with optional HH:mm[:ss]. */
    static LocalDateTime dateTime(String s) {
        if (s == null) return null;
        Matcher m = DATE.matcher(s.trim());
        if (!m.find()) return null;
        try {
            int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(2)), c = Integer.parseInt(m.group(3));
            LocalDate d = m.group(1).length() == 4 ? LocalDate.of(a, b, c) : LocalDate.of(c, b, a);
            if (m.group(4) == null) return d.atStartOfDay();
            return d.atTime(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
                    m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static LocalDate date(String s) {
        LocalDateTime t = dateTime(s);
        return t == null ? null : t.toLocalDate();
    }

    /** "HH:mm" (or "H:mm[:ss]") */
    static LocalTime time(String s) {
        if (s == null) return null;
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(s);
        if (!m.find()) return null;
        try {
            return LocalTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Integer toInt(String s) {
        if (s == null) return null;
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
