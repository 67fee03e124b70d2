// Stand-in for the app's backend: the metodos only the packages and rewards screens call (Pacotes tabs, PacoteDetalhes, Rewards).
package stubserver;

import java.sql.SQLException;

final class PacotesRewardsHandlers {
    private PacotesRewardsHandlers() {}

    /** Packages on sale at the session's establishment. */
    static Object buscaPacotes(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT Pac_Codigo, Pac_Descricao, Pac_Observacao, Pac_Imagem, Pac_Vlr_Total, Pac_Vlr_Venda, Pac_Pag_Online, "
                + "Pac_Qtd_Max_Parcelas FROM Pacote WHERE Pes_Codigo_Empresa = ? AND Pac_Ativo = '1' ORDER BY Pac_Descricao", s.emp);
    }

    /** Packages the session's person bought at its establishment, with the sessions used so far. */
    static Object buscaPacotesPessoa(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT pp.PPa_Codigo AS ppacodigo, pc.Pac_Descricao, CAST(pp.PPa_Dat_Compra AS DATE) AS ppadatacompra, "
                + "pp.PPa_Dat_Expiracao AS Expiracao, pp.PPa_Qtd_Sessao AS ppaqtdsessao, "
                + "(SELECT COUNT(*) FROM PacotePessoaUso u WHERE u.PPa_Codigo = pp.PPa_Codigo) AS ppaqtdusada "
                + "FROM PacotePessoa pp JOIN Pacote pc ON pc.Pac_Codigo = pp.Pac_Codigo WHERE pp.Pes_Codigo = ? AND pc.Pes_Codigo_Empresa = ? "
                + "ORDER BY pp.PPa_Dat_Compra DESC, pp.PPa_Codigo DESC", s.pes, s.emp);
    }

    /** The uses of one of the session person's packages: service or product, date and the professional of the comanda item. */
    static Object buscaPacotePessoaUso(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT COALESCE(sv.Ser_Descricao, '') AS Ser_Descricao, COALESCE(pr.Pro_Descricao, '') AS Pro_Descricao, "
                + "u.PPd_Data AS Data, COALESCE(pf.Pes_Apelido, pf.Pes_Nome, '') AS Profissional FROM PacotePessoaUso u "
                + "JOIN PacotePessoa pp ON pp.PPa_Codigo = u.PPa_Codigo JOIN Pacote pc ON pc.Pac_Codigo = pp.Pac_Codigo "
                + "JOIN PacoteItens pt ON pt.PTe_Codigo = u.PTe_Codigo LEFT JOIN Servico sv ON sv.Ser_Codigo = pt.Ser_Codigo "
                + "LEFT JOIN Produto pr ON pr.Pro_Codigo = pt.Pro_Codigo LEFT JOIN ComandaItens ci ON ci.CIt_Codigo = u.CIt_Codigo "
                + "LEFT JOIN Pessoa pf ON pf.Pes_Codigo = ci.Pes_Codigo_Comissao WHERE u.PPa_Codigo = ? AND pp.Pes_Codigo = ? "
                + "AND pc.Pes_Codigo_Empresa = ? ORDER BY u.PPd_Data, u.PPd_Codigo",
                r.code("ppacodigo", "Pacote não informado."), s.pes, s.emp);
    }

    /** Points ledger of the session's person at its establishment: earnings (with expiry) and redemptions (negative). */
    static Object buscaListaPontos(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT PPo_Descricao AS Descricao, PPo_Dat_Geracao AS DataGeracao, PPo_Dat_Expiracao AS DataExpiracao, "
                + "PPo_Pontos AS Pontos FROM PessoaPontos WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ? "
                + "ORDER BY PPo_Dat_Geracao DESC, PPo_Codigo DESC", s.pes, s.emp);
    }

    /** Points balance, by the same rule the redemption checks. */
    static Object buscaTotalPontos(Req r) throws SQLException {
        Session s = r.session();
        return Util.ok("", "Total_Pontos", String.valueOf(FidelidadeHandlers.saldo(r.db, s.pes, s.emp)));
    }
}
