// Stand-in for the app's backend: login sessions (the opaque key the app sends as `id` / `IDKey`).
package stubserver;

import java.sql.SQLException;
import java.util.Map;

final class Session {
    final String key;
    final int usu, pes, emp, tpr;
    final boolean gestor;
    final String nome, email;

    private Session(String key, Map<String, String> u) {
        this.key = key;
        usu = Integer.parseInt(u.get("Usu_Codigo"));
        pes = Integer.parseInt(u.get("Pes_Codigo"));
        emp = Integer.parseInt(u.get("Pes_Codigo_Empresa"));
        tpr = Integer.parseInt(u.get("Tpr_Codigo"));
        gestor = "1".equals(u.get("Usu_Gestor"));
        nome = u.get("Usu_Nome");
        email = u.get("Usu_Email");
    }

    /** The session of an active user, or null. */
    static Session find(Db db, String key) throws SQLException {
        if (key == null || key.isEmpty()) return null;
        Map<String, String> u = db.row("SELECT u.Usu_Codigo, u.Pes_Codigo, u.Pes_Codigo_Empresa, u.Tpr_Codigo, u.Usu_Gestor, "
                + "u.Usu_Nome, u.Usu_Email FROM Autenticacao a JOIN Usuario u ON u.Usu_Codigo = a.Usu_Codigo "
                + "WHERE a.Aut_Chave = ? AND u.Usu_Ativo = '1'", key);
        return u == null ? null : new Session(key, u);
    }

    /** Opens a new session for a user and returns its key. */
    static String open(Db db, int usuCodigo) throws SQLException {
        String key = Util.randomHex(16);
        db.exec("INSERT INTO Autenticacao (Aut_Chave, Usu_Codigo) VALUES (?, ?)", key, usuCodigo);
        return key;
    }

    boolean staff() { return tpr == 3; }

    Session requireStaff() {
        if (!staff()) throw Util.fail("Acesso permitido apenas para a equipe do estabelecimento.");
        return this;
    }

    Session requireGestor() {
        if (!staff() || !gestor) throw Util.fail("Acesso permitido apenas para gestores.");
        return this;
    }
}
