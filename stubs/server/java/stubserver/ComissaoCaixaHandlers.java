// Stand-in for the app's backend: commissions, advances (vales) and the cash register of a day (Commission tabs, Caixa).
package stubserver;

import static stubserver.Util.fail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ComissaoCaixaHandlers {
    private ComissaoCaixaHandlers() {}

    private static final BigDecimal CEM = BigDecimal.valueOf(100);

    /** Commission items of a closed comanda: sold (not used, not courtesy) with a commission for the professional. */
    private static final String ITENS = " FROM ComandaItens ci JOIN Comanda c ON c.Com_Codigo = ci.Com_Codigo "
            + "LEFT JOIN Pessoa pc ON pc.Pes_Codigo = c.Pes_Codigo_Cliente "
            + "WHERE c.Pes_Codigo_Empresa = ? AND ci.Pes_Codigo_Comissao = ? AND c.Com_Status = 'F' AND ci.CIt_Ativo = '1' "
            + "AND ci.CIt_Venda = '1' AND ci.CIt_Cortesia = '0' AND ci.CIt_Comissao > 0 "
            + "AND c.Com_Dat_Fechamento >= ? AND c.Com_Dat_Fechamento < ?";
    private static final String CLIENTE = "COALESCE(pc.Pes_Nome, NULLIF(c.Com_Nome_Cliente, ''), 'Cliente sem cadastro')";

    /** The professional asked for (`pescodigo`, default the logged one); only managers may ask for another one. */
    private static int profissional(Req r, Session s) throws SQLException {
        Integer pes = r.i("pescodigo");
        if (pes == null) pes = s.pes;
        if (pes != s.pes && !s.gestor) throw fail("Acesso permitido apenas para gestores.");
        if (r.db.integer("SELECT COUNT(*) FROM PessoaEmpresa WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ? AND PEm_Tipo = 'P'",
                pes, s.emp) == 0) {
            throw fail("Profissional não encontrado.");
        }
        return pes;
    }

    /** `dataini` and `datafim` ("dd/MM/yyyy HH:mm" or a day): the start and the end, exclusive. */
    private static Object[] periodo(Req r) {
        LocalDateTime ini = Util.dateTime(r.s("dataini")), fim = Util.dateTime(r.s("datafim"));
        if (ini == null || fim == null) throw fail("Informe o período.");
        fim = r.s("datafim").contains(":") ? fim.plusMinutes(1) : fim.plusDays(1);
        if (!ini.isBefore(fim)) throw fail("Período inválido.");
        return new Object[]{ini, fim};
    }

    private static BigDecimal comissao(String valor, String porcentagem) {
        return new BigDecimal(valor).multiply(new BigDecimal(porcentagem)).divide(CEM, 2, RoundingMode.HALF_UP);
    }

    /** One row per commission item in the period: date, item, client, item value, percent, commission. */
    static Object buscaComissoes(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        int pes = profissional(r, s);
        Object[] p = periodo(r);
        List<Map<String, String>> out = r.db.rows("SELECT CAST(c.Com_Dat_Fechamento AS DATE) AS Data, "
                + "COALESCE((SELECT Ser_Descricao FROM Servico WHERE Ser_Codigo = ci.Ser_Codigo), "
                + "(SELECT Pro_Descricao FROM Produto WHERE Pro_Codigo = ci.Pro_Codigo)) AS Descricao, " + CLIENTE + " AS Cliente, "
                + "ci.CIt_Valor AS Valor, ci.CIt_Comissao AS Porcentagem" + ITENS + " ORDER BY c.Com_Dat_Fechamento, ci.CIt_Codigo",
                s.emp, pes, p[0], p[1]);
        for (Map<String, String> o : out) {
            o.put("Comissao", Util.brl(comissao(o.get("Valor"), o.get("Porcentagem"))));
            o.put("Valor", Util.brl(new BigDecimal(o.get("Valor"))));
            o.put("Porcentagem", Util.plain(new BigDecimal(o.get("Porcentagem"))) + "%");
        }
        return out;
    }

    /** The closed comandas of the period where the professional earned commission, with its total per comanda. */
    static Object buscaComissoesComanda(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        int pes = profissional(r, s);
        Object[] p = periodo(r);
        List<Map<String, String>> itens = r.db.rows("SELECT c.Com_Codigo, CAST(c.Com_Dat_Fechamento AS DATE) AS Data, " + CLIENTE
                + " AS Cliente, ci.CIt_Valor, ci.CIt_Comissao" + ITENS + " ORDER BY c.Com_Dat_Fechamento, c.Com_Codigo", s.emp, pes, p[0], p[1]);
        List<Map<String, String>> out = new ArrayList<>();
        Map<String, String> atual = null;
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, String> i : itens) {
            if (atual == null || !atual.get("Com_Codigo").equals(i.get("Com_Codigo"))) {
                if (atual != null) atual.put("Valor", Util.brl(total));
                atual = Util.row("Com_Codigo", i.get("Com_Codigo"), "Data", i.get("Data"),
                        "Descricao", "Comanda " + i.get("Com_Codigo") + " - " + i.get("Cliente"));
                out.add(atual);
                total = BigDecimal.ZERO;
            }
            total = total.add(comissao(i.get("CIt_Valor"), i.get("CIt_Comissao")));
        }
        if (atual != null) atual.put("Valor", Util.brl(total));
        return out;
    }

    /** Advances paid to the professional in the period. */
    static Object buscaVales(Req r) throws SQLException {
        Session s = r.session().requireStaff();
        int pes = profissional(r, s);
        Object[] p = periodo(r);
        List<Map<String, String>> out = r.db.rows("SELECT CAST(Val_Data AS DATE) AS Data, Val_Descricao AS Descricao, Val_Valor AS Valor "
                + "FROM Vale WHERE Pes_Codigo_Empresa = ? AND Pes_Codigo = ? AND Val_Data >= ? AND Val_Data < ? ORDER BY Val_Data",
                s.emp, pes, p[0], p[1]);
        for (Map<String, String> o : out) o.put("Valor", Util.brl(new BigDecimal(o.get("Valor"))));
        return out;
    }

    /** The establishment's cash movements of one day (`data`, default today) and the day's totals in, out and balance. */
    static Object buscaFinanceiroCaixaMovimentacao(Req r) throws SQLException {
        Session s = r.session().requireGestor();
        LocalDate dia = r.s("data").isEmpty() ? LocalDate.now() : Util.date(r.s("data"));
        if (dia == null) throw fail("Data inválida.");
        List<Map<String, String>> out = r.db.rows("SELECT m.FCM_Codigo, m.FCM_Descricao, m.FCM_Valor, "
                + "COALESCE(f.FPa_Descricao, '') AS FPa_Descricao, m.FCM_Entrada FROM CaixaMovimentacao m "
                + "LEFT JOIN FormaPagamento f ON f.FPa_Codigo = m.FPa_Codigo WHERE m.Pes_Codigo_Empresa = ? "
                + "AND m.FCM_Data >= ? AND m.FCM_Data < ? ORDER BY m.FCM_Data, m.FCM_Codigo", s.emp, dia.atStartOfDay(), dia.plusDays(1).atStartOfDay());
        BigDecimal entradas = BigDecimal.ZERO, saidas = BigDecimal.ZERO;
        for (Map<String, String> o : out) {
            BigDecimal v = new BigDecimal(o.get("FCM_Valor"));
            if (o.get("FCM_Entrada").equals("1")) entradas = entradas.add(v);
            else saidas = saidas.add(v);
            o.put("FCM_Valor", Util.brl(v));
        }
        return Map.of("result", out, "totais", List.of(Util.row("Entradas", Util.brl(entradas), "Saidas", Util.brl(saidas),
                "Saldo", Util.brl(entradas.subtract(saidas)))));
    }
}
