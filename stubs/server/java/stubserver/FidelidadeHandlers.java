// Stand-in for the app's backend: packages, discount coupons and reward points (Service.php metodos).
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

final class FidelidadeHandlers {
    private FidelidadeHandlers() {}

    /** SQL expression: points balance of a person at an establishment (expired earnings do not count). */
    static String saldoSql(String pes, String emp) {
        return "(SELECT GREATEST(0, COALESCE(SUM(pp.PPo_Pontos), 0)) FROM PessoaPontos pp WHERE pp.Pes_Codigo = " + pes
                + " AND pp.Pes_Codigo_Empresa = " + emp + " AND (pp.PPo_Pontos < 0 OR pp.PPo_Dat_Expiracao IS NULL "
                + "OR pp.PPo_Dat_Expiracao >= CURRENT_DATE))";
    }

    static int saldo(Db db, int pes, int emp) throws SQLException {
        return db.integer("SELECT " + saldoSql("?", "?"), pes, emp);
    }

    static Object buscaPacoteItens(Req r) throws SQLException {
        Session s = r.session();
        List<Map<String, String>> out = r.db.rows("SELECT pt.PTe_Codigo, pt.Ser_Codigo, sv.Ser_Descricao, pt.Pro_Codigo, pr.Pro_Descricao, "
                + "pt.PTe_Quantidade, pt.PTe_Valor AS ValorDescricao, pc.Pac_Vlr_Total FROM PacoteItens pt "
                + "JOIN Pacote pc ON pc.Pac_Codigo = pt.Pac_Codigo LEFT JOIN Servico sv ON sv.Ser_Codigo = pt.Ser_Codigo "
                + "LEFT JOIN Produto pr ON pr.Pro_Codigo = pt.Pro_Codigo WHERE pt.Pac_Codigo = ? AND pc.Pes_Codigo_Empresa = ? "
                + "ORDER BY pt.PTe_Codigo", r.code("paccodigo", "Pacote não informado."), s.emp);
        for (Map<String, String> o : out) o.put("ValorDescricao", Util.brl(Util.money(o.get("ValorDescricao"))));
        return out;
    }

    /** Records a bought package. Paid online: only with a paid transaction of the Pagar.me stand-in for that amount. */
    static Object inserePacotePessoa(Req r) throws SQLException {
        try {
            return compraPacote(r);
        } catch (Util.Fail f) {
            throw f.with("ppacodigo", "").with("ppaqtdsessao", "").with("ppadatacompra", "").with("Expiracao", "");
        }
    }

    private static Object compraPacote(Req r) throws SQLException {
        Session s = r.session();
        Db db = r.db;
        Map<String, String> pac = db.row("SELECT Pac_Codigo, Pac_Descricao, Pac_Pag_Online, Pac_Qtd_Max_Parcelas, Pac_Validade_Dias "
                + "FROM Pacote WHERE Pac_Codigo = ? AND Pes_Codigo_Empresa = ? AND Pac_Ativo = '1'",
                r.code("paccodigo", "Pacote não informado."), s.emp);
        if (pac == null) throw fail("Pacote não encontrado.");
        Integer pes = r.i("pescodigo");
        if (pes == null) pes = s.pes;
        if (pes != s.pes) {
            s.requireStaff();
            if (db.integer("SELECT COUNT(*) FROM PessoaEmpresa WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ? AND PEm_Tipo = 'C'",
                    pes, s.emp) == 0) {
                throw fail("Cliente não encontrado.");
            }
        }
        BigDecimal valor = Util.money(r.s("valorvenda"));
        if (valor == null || valor.signum() <= 0) throw fail("Valor inválido.");
        boolean online = "1".equals(r.s("pagonline"));
        int parcelas = r.i("qtdparcelas") == null ? 1 : r.i("qtdparcelas");
        String transacao = r.s("idtransaction"), cartao = r.s("cardid");
        if (online) {
            if (!"1".equals(pac.get("Pac_Pag_Online"))) throw fail("Este pacote não aceita pagamento online.");
            if (parcelas < 1 || parcelas > Integer.parseInt(pac.get("Pac_Qtd_Max_Parcelas"))) throw fail("Número de parcelas inválido.");
            Map<String, String> t = db.row("SELECT Card_Id, Tra_Amount, Tra_Status FROM PagarmeTransacao WHERE Tra_Id = ?",
                    Util.toInt(transacao));
            if (t == null || !"paid".equals(t.get("Tra_Status"))) throw fail("Pagamento não confirmado.");
            if (Integer.parseInt(t.get("Tra_Amount")) != valor.multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).intValue()) {
                throw fail("O valor pago não confere com o valor do pacote.");
            }
            if (!cartao.isEmpty() && !cartao.equals(t.get("Card_Id"))) throw fail("O cartão não confere com o pagamento.");
            if (db.integer("SELECT COUNT(*) FROM PacotePessoa WHERE PPa_Id_Transacao = ?", transacao) > 0) {
                throw fail("Este pagamento já foi utilizado.");
            }
        } else {
            s.requireStaff();
        }
        int sessoes = db.integer("SELECT COALESCE(SUM(PTe_Quantidade), 0) FROM PacoteItens WHERE Pac_Codigo = ?",
                Integer.valueOf(pac.get("Pac_Codigo")));
        Integer validade = Util.toInt(pac.get("Pac_Validade_Dias"));
        LocalDate expira = validade == null ? null : LocalDate.now().plusDays(validade);
        int ppa = db.insert("INSERT INTO PacotePessoa (Pac_Codigo, Pes_Codigo, PPa_Dat_Expiracao, PPa_Qtd_Sessao, PPa_Valor_Venda, "
                        + "PPa_Pag_Online, PPa_Card_Id, PPa_Id_Transacao, PPa_Parcelado, PPa_Qtd_Parcelas, PPa_Periodicidade, Usu_Cadastro) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                Integer.valueOf(pac.get("Pac_Codigo")), pes, expira, sessoes, valor, online ? "1" : "0", cartao.isEmpty() ? null : cartao,
                transacao.isEmpty() ? null : transacao, "1".equals(r.s("parcelado")) ? "1" : "0", parcelas, r.i("periodicidade"), s.usu);
        if ("1".equals(r.s("inserecaixa"))) {
            String cliente = (String) db.value("SELECT Pes_Nome FROM Pessoa WHERE Pes_Codigo = ?", pes);
            db.exec("INSERT INTO CaixaMovimentacao (Pes_Codigo_Empresa, FCM_Descricao, FCM_Valor, FPa_Codigo, FCM_Entrada, Usu_Cadastro, "
                            + "PPa_Codigo) VALUES (?, ?, ?, ?, '1', ?, ?)", s.emp, "Venda de pacote: " + pac.get("Pac_Descricao") + " - " + cliente,
                    valor, online ? 2 : 1, s.usu, ppa);
        }
        return ok("Pacote adquirido com sucesso!", "ppacodigo", String.valueOf(ppa), "ppaqtdsessao", String.valueOf(sessoes),
                "ppadatacompra", LocalDate.now().format(Db.DATA), "Expiracao", expira == null ? "" : expira.format(Db.DATA));
    }

    static Object buscaCupomDesconto(Req r) throws SQLException {
        Session s = r.session();
        List<Map<String, String>> out = r.db.rows("SELECT c.CDe_Codigo, c.CDe_Descricao AS Descricao, u.Usu_Nome AS Cadastro, "
                + "COALESCE(c.Ser_Codigo, c.Pro_Codigo) AS CodigoItem, c.CDe_Cupom AS Cupom, CAST(c.CDe_Dat_Cadastro AS DATE) AS DataCadastro, "
                + "c.CDe_Dat_Fim AS DataFim, c.CDe_Tipo_Desconto, c.CDe_Desconto, CASE WHEN c.CDe_Habilitado = '1' "
                + "AND (c.CDe_Dat_Fim IS NULL OR c.CDe_Dat_Fim >= CURRENT_DATE) THEN '1' ELSE '0' END AS Habilitado, "
                + "COALESCE(sv.Ser_Descricao, pr.Pro_Descricao, 'Todos os itens') AS Item, c.CDe_Qtd_Por_Cliente AS QtdPorCliente "
                + "FROM CupomDesconto c LEFT JOIN Usuario u ON u.Usu_Codigo = c.Usu_Cadastro LEFT JOIN Servico sv ON sv.Ser_Codigo = c.Ser_Codigo "
                + "LEFT JOIN Produto pr ON pr.Pro_Codigo = c.Pro_Codigo WHERE c.Pes_Codigo_Empresa = ? "
                + "ORDER BY Habilitado DESC, c.CDe_Dat_Fim DESC", s.emp);
        for (Map<String, String> c : out) {
            BigDecimal d = Util.money(c.remove("CDe_Desconto"));
            c.put("DescontoDescricao", "P".equals(c.remove("CDe_Tipo_Desconto")) ? Util.plain(d) + "%" : Util.brl(d));
        }
        return out;
    }

    static Object buscaListaPontosItens(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT it.PIt_Codigo, COALESCE(sv.Ser_Descricao, pr.Pro_Descricao) AS Descricao, "
                + "COALESCE(sv.Ser_Figura, pr.Pro_Figura) AS Figura, CASE WHEN it.Ser_Codigo IS NOT NULL THEN 'servico' ELSE 'produto' END AS Tipo, "
                + "it.PIt_Ponto FROM PontosItens it LEFT JOIN Servico sv ON sv.Ser_Codigo = it.Ser_Codigo "
                + "LEFT JOIN Produto pr ON pr.Pro_Codigo = it.Pro_Codigo WHERE it.Pes_Codigo_Empresa = ? AND it.PIt_Ativo = '1' "
                + "ORDER BY it.PIt_Ponto, Descricao", s.emp);
    }

    /** Redeems a reward item: the points are debited when the balance covers them. */
    static Object buscaListaPontosResgate(Req r) throws SQLException {
        Session s = r.session();
        Map<String, String> it = r.db.row("SELECT it.PIt_Codigo, it.PIt_Ponto, COALESCE(sv.Ser_Descricao, pr.Pro_Descricao) AS Descricao "
                + "FROM PontosItens it LEFT JOIN Servico sv ON sv.Ser_Codigo = it.Ser_Codigo LEFT JOIN Produto pr ON pr.Pro_Codigo = it.Pro_Codigo "
                + "WHERE it.PIt_Codigo = ? AND it.Pes_Codigo_Empresa = ? AND it.PIt_Ativo = '1'",
                r.code("pitcodigo", "Item não informado."), s.emp);
        if (it == null) throw fail("Item não encontrado.");
        int pontos = Integer.parseInt(it.get("PIt_Ponto")), saldo = saldo(r.db, s.pes, s.emp);
        if (saldo < pontos) throw fail("Pontos insuficientes: você tem " + saldo + " e o item custa " + pontos + ".");
        r.db.exec("INSERT INTO PessoaPontos (Pes_Codigo, Pes_Codigo_Empresa, PPo_Descricao, PPo_Pontos, PIt_Codigo) VALUES (?, ?, ?, ?, ?)",
                s.pes, s.emp, "Resgate: " + it.get("Descricao"), -pontos, Integer.valueOf(it.get("PIt_Codigo")));
        return ok("Resgate realizado! Restam " + (saldo - pontos) + " pontos.");
    }
}
