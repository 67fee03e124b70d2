// Stand-in for the app's backend: salon discovery, presentation, reviews and recommendations (Service.php metodos).
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.ok;
import static stubserver.Util.row;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SalaoHandlers {
    private SalaoHandlers() {}

    /** Radius of the proximity search, in km. */
    static final double RAIO_KM = 50;
    private static final String[] DIAS = {"", "Domingo", "Segunda", "Terça", "Quarta", "Quinta", "Sexta", "Sábado"};

    private static final String SALAO = "SELECT j.Pes_Codigo, j.PAJ_Fantasia, j.PAJ_Endereco, j.PAJ_Bairro, j.PAJ_Telefone, "
            + "c.Cid_Nome, e.Est_Sigla, j.PAJ_Latitude, j.PAJ_Longitude, j.PAJ_Email, j.PAJ_Imagem, j.PAJ_Abreviatura, "
            + "j.PAJ_Credenciado, j.Sis_Codigo, j.PAJ_Mensagem, j.PAJ_Facebook, j.PAJ_Twitter, j.PAJ_Instagram";
    private static final String SALAO_FROM = " FROM PAJ j JOIN Pessoa p ON p.Pes_Codigo = j.Pes_Codigo "
            + "LEFT JOIN Cidade c ON c.Cid_Codigo = j.Cid_Codigo LEFT JOIN Estado e ON e.Est_Codigo = c.Est_Codigo";

    /** The row both salon lists read (TabCredenciados keys + MapaTodos keys). */
    private static Map<String, String> salao(Map<String, String> j, String distancia) {
        return row("Codigo", j.get("Pes_Codigo"), "Nome", j.get("PAJ_Fantasia"), "Nome_Fantasia", j.get("PAJ_Fantasia"),
                "Endereco", endereco(j), "Telefone", j.get("PAJ_Telefone"), "Cidade", cidade(j),
                "Latitude", j.get("PAJ_Latitude"), "Longitude", j.get("PAJ_Longitude"), "Email", j.get("PAJ_Email"),
                "Imagem", j.get("PAJ_Imagem"), "Distancia", distancia, "Abreviatura", j.get("PAJ_Abreviatura"),
                "Credenciado", j.get("PAJ_Credenciado"), "Sis_Codigo", j.get("Sis_Codigo"), "Mensagem", j.get("PAJ_Mensagem"),
                "Facebook", j.get("PAJ_Facebook"), "Twitter", j.get("PAJ_Twitter"), "Instagram", j.get("PAJ_Instagram"));
    }

    private static String endereco(Map<String, String> j) {
        String b = j.get("PAJ_Bairro");
        return j.get("PAJ_Endereco") + (b.isEmpty() ? "" : " - " + b);
    }

    private static String cidade(Map<String, String> j) {
        String uf = j.get("Est_Sigla");
        return j.get("Cid_Nome") + (uf.isEmpty() ? "" : " - " + uf);
    }

    /** Salons within RAIO_KM of the point, nearest first (great-circle distance). */
    static Object buscaClientesRaio(Req r) throws SQLException {
        Double lat = num(r.s("latitude")), lng = num(r.s("longitude"));
        if (lat == null || lng == null) throw fail("Localização inválida.");
        List<Map<String, String>> out = new ArrayList<>();
        String distancia = "6371 * ACOS(LEAST(1, GREATEST(-1, COS(RADIANS(?)) * COS(RADIANS(j.PAJ_Latitude)) "
                + "* COS(RADIANS(j.PAJ_Longitude) - RADIANS(?)) + SIN(RADIANS(?)) * SIN(RADIANS(j.PAJ_Latitude)))))";
        for (Map<String, String> j : r.db.rows(SALAO + ", " + distancia + " AS Distancia" + SALAO_FROM
                + " WHERE j.PAJ_Latitude IS NOT NULL AND j.PAJ_Longitude IS NOT NULL AND " + distancia + " <= ? ORDER BY Distancia",
                lat, lng, lat, lat, lng, lat, RAIO_KM)) {
            out.add(salao(j, String.format(Locale.US, "%.1f", Double.parseDouble(j.get("Distancia")))));
        }
        return out;
    }

    private static Double num(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** tipo 3: city + name, 2: name, 1: city (when given) or all. */
    static Object buscaClientesFiltro(Req r) throws SQLException {
        String tipo = r.s("tipo"), nome = r.s("descricao");
        Integer cidade = r.i("cidcodigo");
        StringBuilder sql = new StringBuilder(SALAO + SALAO_FROM + " WHERE 1 = 1");
        List<Object> params = new ArrayList<>();
        if ((tipo.equals("2") || tipo.equals("3")) && !nome.isEmpty()) {
            sql.append(" AND (LOWER(j.PAJ_Fantasia) LIKE ? ESCAPE '\\' OR LOWER(p.Pes_Nome) LIKE ? ESCAPE '\\')");
            String like = "%" + nome.toLowerCase(Locale.ROOT).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
            params.add(like);
            params.add(like);
        }
        if ((tipo.equals("1") || tipo.equals("3")) && cidade != null) {
            sql.append(" AND j.Cid_Codigo = ?");
            params.add(cidade);
        }
        sql.append(" ORDER BY j.PAJ_Fantasia");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> j : r.db.rows(sql.toString(), params.toArray())) out.add(salao(j, ""));
        return out;
    }

    static Object buscaEstados(Req r) throws SQLException {
        Integer pais = r.i("paicodigo");
        return r.db.rows("SELECT Est_Codigo, Est_Nome, Est_Sigla FROM Estado WHERE Pai_Codigo = ? ORDER BY Est_Nome", pais == null ? 1 : pais);
    }

    static Object buscaCidades(Req r) throws SQLException {
        return r.db.rows("SELECT Cid_Codigo, Cid_Nome FROM Cidade WHERE Est_Codigo = ? ORDER BY Cid_Nome",
                r.code("estcodigo", "Estado não informado."));
    }

    /** Public salon page: tipo 1 details, 2 payment methods, 3 opening hours, 5 professionals. */
    static Object buscaApresentacao(Req r) throws SQLException {
        int emp = r.code("pescodigo", "Estabelecimento não informado.");
        switch (r.s("tipo")) {
            case "1": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> j : r.db.rows("SELECT j.*, c.Cid_Nome, e.Est_Sigla" + SALAO_FROM + " WHERE j.Pes_Codigo = ?", emp)) {
                    out.add(row("PAJ_Fantasia", j.get("PAJ_Fantasia"), "Endereco", endereco(j) + ", " + cidade(j),
                            "PAJ_Telefone", j.get("PAJ_Telefone"), "PAJ_Email", j.get("PAJ_Email"), "PAJ_Facebook", j.get("PAJ_Facebook"),
                            "PAJ_Twitter", j.get("PAJ_Twitter"), "PAJ_Instagram", j.get("PAJ_Instagram"), "PAJ_Web", j.get("PAJ_Web"),
                            "PAJ_Latitude", j.get("PAJ_Latitude"), "PAJ_Longitude", j.get("PAJ_Longitude"),
                            "PAJ_Acesso_Deficiente", j.get("PAJ_Acesso_Deficiente"), "PAJ_Atende_Crianca", j.get("PAJ_Atende_Crianca"),
                            "PAJ_Estacionamento", j.get("PAJ_Estacionamento"), "PAJ_Wifi", j.get("PAJ_Wifi"),
                            "PAJ_Apresentacao", j.get("PAJ_Apresentacao")));
                }
                return out;
            }
            case "2":
                return r.db.rows("SELECT f.FPa_Descricao AS Descricao, f.FPa_Tipo AS Tipo FROM PessoaFormaPagamento pf "
                        + "JOIN FormaPagamento f ON f.FPa_Codigo = pf.FPa_Codigo WHERE pf.Pes_Codigo = ? ORDER BY f.FPa_Codigo", emp);
            case "3": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> h : r.db.rows("SELECT PHF_Dia, PHF_Hora1, PHF_Hora2, PHF_Hora3, PHF_Hora4 "
                        + "FROM PessoaHorarioFuncionamento WHERE Pes_Codigo = ? ORDER BY PHF_Dia", emp)) {
                    Map<String, String> o = row("Dia", DIAS[Integer.parseInt(h.get("PHF_Dia"))]);
                    o.putAll(h);
                    out.add(o);
                }
                return out;
            }
            case "4":
                return r.db.rows("SELECT Ser_Descricao, Ser_Valor, Ser_Intervalo_Padrao, Ser_Figura FROM Servico "
                        + "WHERE Pes_Codigo_Empresa = ? AND Ser_Ativo = '1' ORDER BY Ser_Descricao", emp);
            case "5":
                return r.db.rows("SELECT p.Pes_Codigo, p.Pes_Nome, p.Pes_Apelido, f.PAF_Imagem, f.PAF_Observacao "
                        + "FROM PessoaEmpresa pe JOIN Pessoa p ON p.Pes_Codigo = pe.Pes_Codigo LEFT JOIN PAF f ON f.Pes_Codigo = p.Pes_Codigo "
                        + "WHERE pe.Pes_Codigo_Empresa = ? AND pe.PEm_Tipo = 'P' AND pe.PEm_Ativo = '1' ORDER BY p.Pes_Nome", emp);
            default:
                throw fail("Tipo de consulta inválido.");
        }
    }

    static Object buscaPessoaImagem(Req r) throws SQLException {
        Integer tipo = r.i("tipo");
        return r.db.rows("SELECT Pes_Codigo, PIm_Imagem, PIm_Codigo FROM PessoaImagem WHERE Pes_Codigo = ? AND PIm_Tipo = ? "
                + "ORDER BY PIm_Codigo", r.code("pescodigo", "Estabelecimento não informado."), tipo == null ? 3 : tipo);
    }

    private static String media(Db db, int emp) throws SQLException {
        BigDecimal m = db.decimal("SELECT AVG(CAST(PAv_Nota AS DECIMAL(10,4))) FROM PessoaAvaliacao WHERE Pes_Codigo_Empresa = ?", emp);
        return m == null ? "" : m.setScale(1, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** tipo 6 average, 1 reviews (pages of 10), 5 the logged user's own review of their establishment. */
    static Object buscaPessoaAvaliacao(Req r) throws SQLException {
        switch (r.s("tipo")) {
            case "6": {
                String m = media(r.db, r.code("empresa", "Estabelecimento não informado."));
                return m.isEmpty() ? List.of() : List.of(row("Media", m));
            }
            case "1": {
                int emp = r.code("empresa", "Estabelecimento não informado.");
                Integer page = r.i("pages");
                int offset = (page == null || page < 1 ? 0 : page - 1) * 10;
                String m = media(r.db, emp);
                List<Map<String, String>> out = r.db.rows("SELECT a.PAv_Codigo AS Codigo, a.PAv_Nota AS Nota, a.PAv_Comentario AS Comentario, "
                        + "a.PAv_Data AS DataAvaliacao, u.Usu_Nome AS Nome, f.PAF_Imagem AS Imagem FROM PessoaAvaliacao a "
                        + "JOIN Usuario u ON u.Usu_Codigo = a.Usu_Codigo LEFT JOIN PAF f ON f.Pes_Codigo = u.Pes_Codigo "
                        + "WHERE a.Pes_Codigo_Empresa = ? ORDER BY a.PAv_Data DESC, a.PAv_Codigo DESC LIMIT 10 OFFSET ?", emp, offset);
                for (Map<String, String> a : out) a.put("Media", m);
                return out;
            }
            case "5": {
                Session s = r.session();
                return r.db.rows("SELECT a.PAv_Codigo AS Codigo, a.PAv_Nota AS Nota, a.PAv_Comentario AS Comentario, "
                        + "a.PAv_Data AS DataAvaliacao, u.Usu_Nome AS Nome FROM PessoaAvaliacao a JOIN Usuario u ON u.Usu_Codigo = a.Usu_Codigo "
                        + "WHERE a.Usu_Codigo = ? AND a.Pes_Codigo_Empresa = ?", s.usu, s.emp);
            }
            default:
                throw fail("Tipo de consulta inválido.");
        }
    }

    private static BigDecimal nota(Req r) {
        BigDecimal n = Util.money(r.s("qtdestrela"));
        if (n == null || n.compareTo(BigDecimal.ONE) < 0 || n.compareTo(BigDecimal.valueOf(5)) > 0) {
            throw fail("Escolha de 1 a 5 estrelas.");
        }
        return n.setScale(1, java.math.RoundingMode.HALF_UP);
    }

    /** The logged client rates their establishment (one review per user). */
    static Object inserePessoaAvaliacao(Req r) throws SQLException {
        Session s = r.session();
        if (s.staff()) throw fail("Apenas clientes podem avaliar o estabelecimento.");
        BigDecimal n = nota(r);
        if (r.db.integer("SELECT COUNT(*) FROM PessoaAvaliacao WHERE Usu_Codigo = ? AND Pes_Codigo_Empresa = ?", s.usu, s.emp) > 0) {
            throw fail("Você já avaliou este estabelecimento.");
        }
        r.db.exec("INSERT INTO PessoaAvaliacao (Pes_Codigo_Empresa, Usu_Codigo, PAv_Nota, PAv_Comentario) VALUES (?, ?, ?, ?)",
                s.emp, s.usu, n, r.s("comentario"));
        return ok("Avaliação enviada. Obrigado!");
    }

    private static int minhaAvaliacao(Req r, Session s) throws SQLException {
        int cod = r.code("codigo", "Avaliação não informada.");
        if (r.db.integer("SELECT COUNT(*) FROM PessoaAvaliacao WHERE PAv_Codigo = ? AND Usu_Codigo = ?", cod, s.usu) == 0) {
            throw fail("Avaliação não encontrada.");
        }
        return cod;
    }

    static Object alteraPessoaAvaliacao(Req r) throws SQLException {
        Session s = r.session();
        int cod = minhaAvaliacao(r, s);
        r.db.exec("UPDATE PessoaAvaliacao SET PAv_Nota = ?, PAv_Comentario = ?, PAv_Data = CURRENT_TIMESTAMP WHERE PAv_Codigo = ?",
                nota(r), r.s("comentario"), cod);
        return ok("Avaliação alterada.");
    }

    static Object removePessoaAvaliacao(Req r) throws SQLException {
        Session s = r.session();
        r.db.exec("DELETE FROM PessoaAvaliacao WHERE PAv_Codigo = ?", minhaAvaliacao(r, s));
        return ok("Avaliação removida.");
    }

    /** Recommendation of a salon found on the map that is not on the app. */
    static Object insereIndicacao(Req r) throws SQLException {
        if (r.s("nome").isEmpty()) throw fail("Informe o estabelecimento.");
        r.db.exec("INSERT INTO Indicacao (Ind_Nome, Ind_Place_Id, Ind_Endereco, Ind_Telefone, Ind_Latitude, Ind_Longitude, "
                        + "Ind_Nome_Indicacao, Ind_Email_Indicacao, Ind_Telefone_Indicacao, Sis_Codigo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                r.s("nome"), r.s("placeid"), r.s("endereco"), r.s("telefone"), r.s("latitude"), r.s("longitude"),
                r.s("nomeindicacao"), r.s("emailindicacao"), r.s("telefoneindicacao"), r.i("siscodigo"));
        return ok("Obrigado pela indicação! Vamos entrar em contato com o estabelecimento.");
    }
}
