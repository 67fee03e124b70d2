// Stand-in for the app's backend: authentication, login, account, profile and sign-up metodos of Service.php.
package stubserver;

import static stubserver.Util.fail;
import static stubserver.Util.ok;
import static stubserver.Util.row;

import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ContaHandlers {
    private ContaHandlers() {}

    static Object autenticacaoID(Req r) throws SQLException {
        Session s = Session.find(r.db, r.s("IDKey"));
        return s == null ? List.of() : List.of(row("Usu_Codigo", String.valueOf(s.usu)));
    }

    static Object buscaMenu(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT m.Men_Codigo, m.Men_Descricao FROM MenuPerfil mp JOIN Menu m ON m.Men_Codigo = mp.Men_Codigo "
                + "WHERE mp.Tpr_Codigo = ? AND (mp.MPe_Gestor = '0' OR ? = '1') ORDER BY m.Men_Ordem", s.tpr, s.gestor ? "1" : "0");
    }

    /** loginEmailEmpresa[_v2] (e-mail + MD5 password) and loginFacebookEmpresa[_v2] (Facebook id), for one establishment. */
    static Object login(Req r, boolean facebook) throws SQLException {
        Db db = r.db;
        Integer emp = r.i("pescodigoempresa");
        String where;
        Object value;
        if (facebook) {
            value = r.s("facebookid");
            if (((String) value).isEmpty()) return loginErro("Conta do Facebook não informada.");
            where = "Usu_Facebook_Id = ?";
        } else {
            value = r.s("email");
            if (((String) value).isEmpty()) return loginErro("Informe o e-mail.");
            where = "LOWER(Usu_Email) = LOWER(?)";
        }
        String sql = "SELECT Usu_Codigo, Usu_Senha, Usu_Ativo FROM Usuario WHERE " + where;
        List<Map<String, String>> us = emp == null ? db.rows(sql + " ORDER BY Usu_Codigo", value)
                : db.rows(sql + " AND Pes_Codigo_Empresa = ? ORDER BY Usu_Codigo", value, emp);
        if (us.isEmpty()) {
            return loginErro(facebook ? "Esta conta do Facebook não está vinculada a este estabelecimento."
                    : "E-mail não cadastrado neste estabelecimento.");
        }
        us.removeIf(u -> !"1".equals(u.get("Usu_Ativo")));
        if (us.isEmpty()) return loginErro("Usuário desativado.");
        Map<String, String> user = null;
        for (Map<String, String> u : us) {
            if (facebook || (!u.get("Usu_Senha").isEmpty() && u.get("Usu_Senha").equalsIgnoreCase(r.s("senha")))) {
                user = u;
                break;
            }
        }
        if (user == null) return loginErro("Senha incorreta.");
        int usu = Integer.parseInt(user.get("Usu_Codigo"));
        String key = Session.open(db, usu);
        dispositivo(r, usu);

        Map<String, String> u = db.row("SELECT u.Usu_Codigo, u.Pes_Codigo, u.Pes_Codigo_Empresa, u.Usu_Nome, f.PAF_Imagem, "
                + "j.PAJ_Fantasia, j.PAJ_Imagem, u.Tpr_Codigo, u.Usu_Gestor, u.Usu_Wizard, u.Usu_Cartao, j.PAJ_Recebedor, "
                + "j.PAJ_Taxa_Recebedor, c.PCa_Codigo, c.PCa_Nome, c.PCa_Celular, c.PCa_Email, c.PCa_Imagem "
                + "FROM Usuario u LEFT JOIN PAJ j ON j.Pes_Codigo = u.Pes_Codigo_Empresa LEFT JOIN PAF f ON f.Pes_Codigo = u.Pes_Codigo "
                + "LEFT JOIN PCa c ON c.PCa_Codigo = COALESCE(u.PCa_Codigo, "
                + "(SELECT MIN(x.PCa_Codigo) FROM PCa x WHERE LOWER(x.PCa_Email) = LOWER(u.Usu_Email))) WHERE u.Usu_Codigo = ?", usu);
        return List.of(row("erro", "0", "id", key, "resultado", "Login realizado com sucesso.",
                "usuCodigo", u.get("Usu_Codigo"), "pesCodigo", u.get("Pes_Codigo"), "pesCodigoEmpresa", u.get("Pes_Codigo_Empresa"),
                "usuNome", u.get("Usu_Nome"), "imagem", u.get("PAJ_Imagem"), "usuImagem", u.get("PAF_Imagem"),
                "empresa", u.get("PAJ_Fantasia"), "tprCodigo", u.get("Tpr_Codigo"), "gestor", u.get("Usu_Gestor"),
                "usuWizard", u.get("Usu_Wizard"), "cardId", u.get("Usu_Cartao"), "codigoRecebedor", u.get("PAJ_Recebedor"),
                "taxaRecebedor", u.get("PAJ_Taxa_Recebedor"), "pcacodigo", u.get("PCa_Codigo"), "pcanome", u.get("PCa_Nome"),
                "pcacelular", u.get("PCa_Celular"), "pcaemail", u.get("PCa_Email"), "pcaimagem", u.get("PCa_Imagem")));
    }

    private static List<Map<String, String>> loginErro(String message) {
        return List.of(row("erro", "1", "id", "", "resultado", message));
    }

    /** Records the device the user logged in from (one row per user and push token). */
    private static void dispositivo(Req r, int usu) throws SQLException {
        String token = r.s("devicetoken");
        Integer udi = token.isEmpty() ? null
                : r.db.integer("SELECT MIN(UDi_Codigo) FROM UsuarioDispositivo WHERE Usu_Codigo = ? AND UDi_Token = ?", usu, token);
        String conectado = r.s("conectado").isEmpty() ? "1" : r.s("conectado");
        Object[] v = {r.s("so"), r.s("soversao"), r.s("marca"), r.s("modelo"), r.s("versaoappbeleza"), r.s("ip"),
                r.s("latitude"), r.s("longitude"), conectado};
        if (udi == null) {
            r.db.exec("INSERT INTO UsuarioDispositivo (UDi_SO, UDi_SO_Versao, UDi_Marca, UDi_Modelo, UDi_Versao_App, UDi_IP, "
                    + "UDi_Latitude, UDi_Longitude, UDi_Conectado, Usu_Codigo, UDi_Token) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], usu, token);
        } else {
            r.db.exec("UPDATE UsuarioDispositivo SET UDi_SO = ?, UDi_SO_Versao = ?, UDi_Marca = ?, UDi_Modelo = ?, UDi_Versao_App = ?, "
                    + "UDi_IP = ?, UDi_Latitude = ?, UDi_Longitude = ?, UDi_Conectado = ?, UDi_Data = CURRENT_TIMESTAMP "
                    + "WHERE UDi_Codigo = ?", v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], udi);
        }
    }

    /** Logout (conectado=0): the device goes offline and the session key ends. */
    static Object atualizaUsuarioConectado(Req r) throws SQLException {
        Session s = r.session();
        String conectado = "1".equals(r.s("conectado")) ? "1" : "0";
        String token = r.s("devicetoken");
        if (token.isEmpty()) {
            r.db.exec("UPDATE UsuarioDispositivo SET UDi_Conectado = ? WHERE Usu_Codigo = ?", conectado, s.usu);
        } else {
            r.db.exec("UPDATE UsuarioDispositivo SET UDi_Conectado = ? WHERE Usu_Codigo = ? AND UDi_Token = ?", conectado, s.usu, token);
        }
        if (conectado.equals("0")) {
            r.db.exec("DELETE FROM Autenticacao WHERE Aut_Chave = ?", s.key);
            return ok("Logout realizado.");
        }
        return ok("Usuário conectado.");
    }

    /** One user with this e-mail: a new password is mailed. Several: their logins are listed (erro "2") to pick one. */
    static Object buscaEsqueceuSenha(Req r) throws SQLException {
        String email = r.s("email").replace(" ", "");
        List<Map<String, String>> us = r.db.rows("SELECT Usu_Codigo, Usu_Login, Usu_Nome, Usu_Email FROM Usuario "
                + "WHERE LOWER(Usu_Email) = LOWER(?) AND Usu_Ativo = '1' ORDER BY Usu_Codigo", email);
        if (email.isEmpty() || us.isEmpty()) throw fail("E-mail não encontrado.");
        if (us.size() == 1) {
            novaSenha(r.db, us.get(0));
            return ok("Enviamos uma nova senha para " + email + ".");
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> u : us) out.add(row("erro", "2", "resultado", u.get("Usu_Login")));
        return out;
    }

    static Object buscaEsqueceuSenhaLogin(Req r) throws SQLException {
        Map<String, String> u = r.db.row("SELECT Usu_Codigo, Usu_Login, Usu_Nome, Usu_Email FROM Usuario "
                + "WHERE LOWER(Usu_Email) = LOWER(?) AND Usu_Login = ? AND Usu_Ativo = '1'", r.s("email").replace(" ", ""), r.s("login"));
        if (u == null) throw fail("Login não encontrado para este e-mail.");
        novaSenha(r.db, u);
        return ok("Enviamos uma nova senha para " + u.get("Usu_Email") + ".");
    }

    private static void novaSenha(Db db, Map<String, String> u) throws SQLException {
        String senha = Util.randomDigits(6);
        db.exec("UPDATE Usuario SET Usu_Senha = ? WHERE Usu_Codigo = ?", Util.md5(senha), Integer.valueOf(u.get("Usu_Codigo")));
        mensagem(db, "EMAIL", u.get("Usu_Email"), "Nova senha",
                "Olá, " + u.get("Usu_Nome") + ". Sua nova senha para o login " + u.get("Usu_Login") + " é: " + senha);
    }

    /** Puts an e-mail or SMS in the outbox (table Mensagem). */
    static void mensagem(Db db, String tipo, String destino, String assunto, String texto) throws SQLException {
        db.exec("INSERT INTO Mensagem (Msg_Tipo, Msg_Destino, Msg_Assunto, Msg_Texto) VALUES (?, ?, ?, ?)", tipo, destino, assunto, texto);
    }

    /** The app-level customer account (PCa), before the customer joins any salon. */
    static Object inserePessoaCadastro(Req r) throws SQLException {
        String nome = r.s("nome"), email = r.s("email"), celular = r.s("celular"), ddi = Util.digits(r.s("ddi"));
        String senha = r.s("senha"), fb = r.s("facebookid");
        if (nome.isEmpty()) throw fail("Informe o nome.").with("pcacodigo", "");
        if (!Util.isEmail(email)) throw fail("Informe um e-mail válido.").with("pcacodigo", "");
        if (celular.isEmpty()) throw fail("Informe o celular.").with("pcacodigo", "");
        if (senha.isEmpty() && fb.isEmpty()) throw fail("Informe a senha.").with("pcacodigo", "");
        Integer existente = fb.isEmpty()
                ? r.db.integer("SELECT MIN(PCa_Codigo) FROM PCa WHERE LOWER(PCa_Email) = LOWER(?)", email)
                : r.db.integer("SELECT MIN(PCa_Codigo) FROM PCa WHERE LOWER(PCa_Email) = LOWER(?) OR PCa_Facebook_Id = ?", email, fb);
        if (existente != null) {
            return List.of(row("erro", "2", "resultado", "Você já possui cadastro. Faça o login.", "pcacodigo", existente.toString()));
        }
        int cod = r.db.insert("INSERT INTO PCa (PCa_Nome, PCa_Email, PCa_Celular, PCa_DDI, PCa_Senha, PCa_Facebook_Id, PCa_Imagem, "
                + "PCa_Token, PCa_SO, Sis_Codigo) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", nome, email, celular, ddi,
                senha.isEmpty() ? null : senha, fb.isEmpty() ? null : fb, r.s("imagem"), r.s("token"), r.s("so"), r.i("sistema"));
        return ok("Cadastro realizado! Agora escolha os estabelecimentos que você frequenta.", "pcacodigo", String.valueOf(cod));
    }

    /** The customer asks a salon to register them: auto-approval, a confirmation code (e-mail/SMS) or a pending request. */
    static Object insereSolicitacaoNovoCadastro(Req r) throws SQLException {
        try {
            return solicitacao(r);
        } catch (Util.Fail f) {
            throw f.with("aprovacao", "0");
        }
    }

    private static Object solicitacao(Req r) throws SQLException {
        Db db = r.db;
        int emp = r.code("pescodigoempresa", "Estabelecimento não informado.");
        Map<String, String> paj = db.row("SELECT PAJ_Fantasia, PAJ_Email, PAJ_Credenciado, PAJ_Aprovacao_Auto, PAJ_Validacao "
                + "FROM PAJ WHERE Pes_Codigo = ?", emp);
        if (paj == null) throw fail("Estabelecimento não encontrado.");
        if (!"1".equals(paj.get("PAJ_Credenciado"))) throw fail("Este estabelecimento ainda não está disponível no app.");
        String nome = r.s("nomecliente"), email = r.s("emailcliente"), celular = r.s("celularcliente"), fb = r.s("facebookid");
        String senha = r.s("senhacliente");
        if (senha.equalsIgnoreCase(Util.md5(""))) senha = "";
        if (nome.isEmpty()) throw fail("Informe seu nome.");
        if (!Util.isEmail(email)) throw fail("Informe um e-mail válido.");
        if (senha.isEmpty() && fb.isEmpty()) throw fail("Informe sua senha.");
        Integer usu = fb.isEmpty()
                ? db.integer("SELECT MIN(Usu_Codigo) FROM Usuario WHERE Pes_Codigo_Empresa = ? AND Usu_Ativo = '1' "
                        + "AND LOWER(Usu_Email) = LOWER(?)", emp, email)
                : db.integer("SELECT MIN(Usu_Codigo) FROM Usuario WHERE Pes_Codigo_Empresa = ? AND Usu_Ativo = '1' "
                        + "AND (LOWER(Usu_Email) = LOWER(?) OR Usu_Facebook_Id = ?)", emp, email, fb);
        if (usu != null) return ok("Você já é cliente deste estabelecimento. Faça o login.", "aprovacao", "1");

        String validacao = paj.get("PAJ_Validacao");
        String codigo = validacao.equals("1") || validacao.equals("2") ? Util.randomDigits(4) : null;
        Object[] v = {r.i("pcacodigo"), nome, email, celular, Util.digits(r.s("ddi")), senha.isEmpty() ? null : senha,
                fb.isEmpty() ? null : fb, r.s("imagem"), r.s("tokencliente"), r.s("socliente"), codigo};
        Integer sol = db.integer("SELECT MAX(Sol_Codigo) FROM Solicitacao WHERE Pes_Codigo_Empresa = ? "
                + "AND LOWER(Sol_Email) = LOWER(?) AND Sol_Aprovado IS NULL", emp, email);
        if (sol == null) {
            sol = db.insert("INSERT INTO Solicitacao (PCa_Codigo, Sol_Nome, Sol_Email, Sol_Celular, Sol_DDI, Sol_Senha, Sol_Facebook_Id, "
                    + "Sol_Imagem, Sol_Token, Sol_SO, Sol_Codigo_Validacao, Pes_Codigo_Empresa) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], emp);
        } else {
            db.exec("UPDATE Solicitacao SET PCa_Codigo = ?, Sol_Nome = ?, Sol_Email = ?, Sol_Celular = ?, Sol_DDI = ?, Sol_Senha = ?, "
                    + "Sol_Facebook_Id = ?, Sol_Imagem = ?, Sol_Token = ?, Sol_SO = ?, Sol_Codigo_Validacao = ?, Sol_Data = CURRENT_TIMESTAMP "
                    + "WHERE Sol_Codigo = ?", v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], sol);
        }
        String empresa = paj.get("PAJ_Fantasia");
        if ("1".equals(validacao)) {
            mensagem(db, "EMAIL", email, "Código de confirmação", "Seu código de confirmação para " + empresa + " é " + codigo + ".");
            return List.of(row("erro", "2", "resultado", "Enviamos um código de confirmação para " + email + ".", "aprovacao", "0"));
        }
        if ("2".equals(validacao)) {
            mensagem(db, "SMS", Util.digits(r.s("ddi")) + Util.digits(celular), "Código de confirmação",
                    empresa + ": seu código de confirmação é " + codigo + ".");
            return List.of(row("erro", "3", "resultado", "Enviamos um código de confirmação por SMS para " + celular + ".",
                    "aprovacao", "0"));
        }
        if ("1".equals(paj.get("PAJ_Aprovacao_Auto"))) {
            aprovaSolicitacao(db, sol);
            return ok("Cadastro aprovado! Faça o login em " + empresa + ".", "aprovacao", "1");
        }
        mensagem(db, "EMAIL", paj.get("PAJ_Email"), "Nova solicitação de cadastro", nome + " (" + email + ") pediu para se cadastrar.");
        return ok("Solicitação enviada! Aguarde o retorno do estabelecimento.", "aprovacao", "0");
    }

    /** Turns a join request into a client (person, tie to the salon and login user). */
    static void aprovaSolicitacao(Db db, int sol) throws SQLException {
        Map<String, String> s = db.row("SELECT * FROM Solicitacao WHERE Sol_Codigo = ?", sol);
        criaCliente(db, Integer.parseInt(s.get("Pes_Codigo_Empresa")), s.get("Sol_Nome"), s.get("Sol_Email"), s.get("Sol_Celular"),
                s.get("Sol_DDI"), s.get("Sol_Senha"), s.get("Sol_Facebook_Id"), s.get("Sol_Imagem"), Util.toInt(s.get("PCa_Codigo")));
        db.exec("UPDATE Solicitacao SET Sol_Aprovado = '1' WHERE Sol_Codigo = ?", sol);
    }

    /** Person (reused by e-mail) + client tie + login user; returns Pes_Codigo. Empty e-mail: no login user. */
    static int criaCliente(Db db, int emp, String nome, String email, String celular, String ddi, String senhaMd5, String fb,
                           String imagem, Integer pca) throws SQLException {
        Integer pes = email.isEmpty() ? null : db.integer("SELECT MIN(Pes_Codigo) FROM PAF WHERE LOWER(PAF_Email) = LOWER(?)", email);
        if (pes == null) {
            pes = db.insert("INSERT INTO Pessoa (Pes_Nome, Pes_Apelido, Pes_Tipo) VALUES (?, ?, 'F')", nome, nome.split(" ")[0]);
            db.exec("INSERT INTO PAF (Pes_Codigo, PAF_Email, PAF_Celular, PAF_DDI, PAF_Imagem) VALUES (?, ?, ?, ?, ?)",
                    pes, email, celular, ddi, imagem);
        }
        db.exec("MERGE INTO PessoaEmpresa (Pes_Codigo, Pes_Codigo_Empresa, PEm_Tipo, PEm_Ativo) KEY (Pes_Codigo, Pes_Codigo_Empresa, PEm_Tipo) "
                + "VALUES (?, ?, 'C', '1')", pes, emp);
        if (email.isEmpty()) return pes;
        Integer usu = db.integer("SELECT MIN(Usu_Codigo) FROM Usuario WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ?", pes, emp);
        String fbId = fb == null || fb.isEmpty() ? null : fb;
        String senha = senhaMd5 == null || senhaMd5.isEmpty() ? null : senhaMd5;
        if (usu == null) {
            db.exec("INSERT INTO Usuario (Pes_Codigo, Pes_Codigo_Empresa, Usu_Nome, Usu_Login, Usu_Email, Usu_Senha, Usu_Facebook_Id, "
                    + "Tpr_Codigo, PCa_Codigo) VALUES (?, ?, ?, ?, ?, ?, ?, 1, ?)", pes, emp, nome, email, email, senha, fbId, pca);
        } else {
            db.exec("UPDATE Usuario SET Usu_Ativo = '1', Usu_Senha = COALESCE(?, Usu_Senha), "
                    + "Usu_Facebook_Id = COALESCE(?, Usu_Facebook_Id) WHERE Usu_Codigo = ?", senha, fbId, usu);
        }
        return pes;
    }

    /** A salon that is not on the app: the customer's interest is recorded for sales. */
    static Object insereSolicitacaoNovoCadastroIndicacao(Req r) throws SQLException {
        int emp = r.code("pescodigoempresa", "Estabelecimento não informado.");
        r.db.exec("INSERT INTO IndicacaoNaoCredenciado (Pes_Codigo_Empresa, INC_Email, INC_Nome, Sis_Codigo) VALUES (?, ?, ?, ?)",
                emp, r.s("emailempresa"), r.s("nomeempresa"), r.i("siscodigo"));
        return ok("Recebemos seu interesse. Vamos avisar o estabelecimento.");
    }

    static Object buscaPerfil(Req r) throws SQLException {
        Session s = r.session();
        return r.db.rows("SELECT f.PAF_Endereco AS endereco, f.PAF_Numero AS numero, f.PAF_Complemento AS complemento, f.PAF_Cep AS cep, "
                + "f.PAF_Bairro AS bairro, p.Pes_Nome AS nome, f.PAF_Cpf AS cpf, f.PAF_Rg AS rg, f.PAF_Sexo AS sexo, "
                + "f.PAF_Dat_Nascimento AS data_nascimento, COALESCE(NULLIF(f.PAF_Email, ''), u.Usu_Email) AS email, "
                + "f.PAF_Celular AS celular, f.PAF_DDI AS ddi "
                + "FROM Usuario u JOIN Pessoa p ON p.Pes_Codigo = u.Pes_Codigo LEFT JOIN PAF f ON f.Pes_Codigo = u.Pes_Codigo "
                + "WHERE u.Usu_Codigo = ?", s.usu);
    }

    static void garantePaf(Db db, int pes) throws SQLException {
        if (db.integer("SELECT COUNT(*) FROM PAF WHERE Pes_Codigo = ?", pes) == 0) db.exec("INSERT INTO PAF (Pes_Codigo) VALUES (?)", pes);
    }

    /** Partial update: only the parameters present change (personal data, address, or the card on file). */
    static Object alteraPerfil(Req r) throws SQLException {
        Session s = r.session();
        Db db = r.db;
        garantePaf(db, s.pes);
        boolean alterou = false;
        String msg = "Dados alterados com sucesso.";
        if (r.has("nome")) {
            if (r.s("nome").isEmpty()) throw fail("Informe o nome.");
            db.exec("UPDATE Pessoa SET Pes_Nome = ? WHERE Pes_Codigo = ?", r.s("nome"), s.pes);
            db.exec("UPDATE Usuario SET Usu_Nome = ? WHERE Pes_Codigo = ?", r.s("nome"), s.pes);
            alterou = true;
        }
        if (r.has("email")) {
            String email = r.s("email");
            if (!Util.isEmail(email)) throw fail("Informe um e-mail válido.");
            if (db.integer("SELECT COUNT(*) FROM Usuario WHERE Pes_Codigo_Empresa = ? AND LOWER(Usu_Email) = LOWER(?) "
                    + "AND Usu_Codigo <> ? AND Usu_Ativo = '1'", s.emp, email, s.usu) > 0) {
                throw fail("Este e-mail já está em uso neste estabelecimento.");
            }
            db.exec("UPDATE PAF SET PAF_Email = ? WHERE Pes_Codigo = ?", email, s.pes);
            db.exec("UPDATE Usuario SET Usu_Email = ? WHERE Usu_Codigo = ?", email, s.usu);
            alterou = true;
        }
        if (r.has("data_nascimento")) {
            String v = r.s("data_nascimento");
            LocalDate d = v.isEmpty() ? null : Util.date(v);
            if (!v.isEmpty() && d == null) throw fail("Data de nascimento inválida.");
            db.exec("UPDATE PAF SET PAF_Dat_Nascimento = ? WHERE Pes_Codigo = ?", d, s.pes);
            alterou = true;
        }
        String[][] campos = {{"cpf", "PAF_Cpf"}, {"rg", "PAF_Rg"}, {"celular", "PAF_Celular"}, {"ddi", "PAF_DDI"},
                {"endereco", "PAF_Endereco"}, {"numero", "PAF_Numero"}, {"complemento", "PAF_Complemento"},
                {"bairro", "PAF_Bairro"}, {"cep", "PAF_Cep"}};
        for (String[] c : campos) {
            if (r.has(c[0])) {
                String v = c[0].equals("ddi") ? Util.digits(r.s(c[0])) : r.s(c[0]);
                db.exec("UPDATE PAF SET " + c[1] + " = ? WHERE Pes_Codigo = ?", v, s.pes);
                alterou = true;
            }
        }
        if (r.has("cardid")) {
            String card = r.s("cardid");
            if (!card.isEmpty() && db.integer("SELECT COUNT(*) FROM PagarmeCartao WHERE Card_Id = ?", card) == 0) {
                throw fail("Cartão não encontrado.");
            }
            db.exec("UPDATE Usuario SET Usu_Cartao = NULLIF(?, '') WHERE Usu_Codigo = ?", card, s.usu);
            msg = card.isEmpty() ? "Cartão removido." : "Cartão cadastrado com sucesso.";
            alterou = true;
        }
        if (!alterou) throw fail("Nenhum dado para alterar.");
        return ok(msg);
    }

    /** The app sends the current and the new password in plain text here. */
    static Object alteraSenha(Req r) throws SQLException {
        Session s = r.session();
        String atual = r.raw("senhaatual"), nova = r.raw("senhanova");
        Map<String, String> u = r.db.row("SELECT Usu_Senha FROM Usuario WHERE Usu_Codigo = ?", s.usu);
        String hash = u.get("Usu_Senha");
        if (!hash.isEmpty() && !Util.md5(atual).equalsIgnoreCase(hash)) throw fail("Senha atual incorreta.");
        if (nova.length() < 4) throw fail("A nova senha deve ter pelo menos 4 caracteres.");
        r.db.exec("UPDATE Usuario SET Usu_Senha = ? WHERE Usu_Codigo = ?", Util.md5(nova), s.usu);
        return ok("Senha alterada com sucesso.");
    }

    static Object desativaUsuario(Req r) throws SQLException {
        Session s = r.session();
        Integer alvo = r.i("usucodigo");
        if (alvo == null) alvo = s.usu;
        if (alvo != s.usu) {
            s.requireGestor();
            if (r.db.integer("SELECT COUNT(*) FROM Usuario WHERE Usu_Codigo = ? AND Pes_Codigo_Empresa = ?", alvo, s.emp) == 0) {
                throw fail("Usuário não encontrado.");
            }
        }
        r.db.exec("UPDATE Usuario SET Usu_Ativo = '0' WHERE Usu_Codigo = ?", alvo);
        r.db.exec("UPDATE UsuarioDispositivo SET UDi_Conectado = '0' WHERE Usu_Codigo = ?", alvo);
        r.db.exec("DELETE FROM Autenticacao WHERE Usu_Codigo = ?", alvo);
        return ok("Cadastro desativado.");
    }

    static Object atualizaUsuarioFacebook(Req r) throws SQLException {
        Session s = r.session();
        String fb = r.s("facebookid");
        if (fb.isEmpty()) throw fail("Conta do Facebook não informada.");
        if (r.db.integer("SELECT COUNT(*) FROM Usuario WHERE Pes_Codigo_Empresa = ? AND Usu_Facebook_Id = ? AND Usu_Codigo <> ? "
                + "AND Usu_Ativo = '1'", s.emp, fb, s.usu) > 0) {
            throw fail("Esta conta do Facebook já está associada a outro usuário.");
        }
        r.db.exec("UPDATE Usuario SET Usu_Facebook_Id = ? WHERE Usu_Codigo = ?", fb, s.usu);
        if (!r.s("imagem").isEmpty()) {
            garantePaf(r.db, s.pes);
            r.db.exec("UPDATE PAF SET PAF_Imagem = ? WHERE Pes_Codigo = ?", r.s("imagem"), s.pes);
        }
        return ok("Conta do Facebook associada com sucesso.");
    }

    /** Photo of the logged person, or (staff) of one of the establishment's clients. */
    static Object alteraCliente(Req r) throws SQLException {
        Session s = r.session();
        String imagem = r.s("imagem");
        if (imagem.isEmpty()) throw fail("Imagem não informada.");
        Integer alvo = r.i("pescodigo");
        if (alvo == null) alvo = s.pes;
        if (alvo != s.pes) {
            s.requireStaff();
            if (r.db.integer("SELECT COUNT(*) FROM PessoaEmpresa WHERE Pes_Codigo = ? AND Pes_Codigo_Empresa = ? AND PEm_Tipo = 'C'",
                    alvo, s.emp) == 0) {
                throw fail("Cliente não encontrado.");
            }
        }
        garantePaf(r.db, alvo);
        r.db.exec("UPDATE PAF SET PAF_Imagem = ? WHERE Pes_Codigo = ?", imagem, alvo);
        return ok("Foto alterada com sucesso.");
    }

    static Object insereLog(Req r) throws SQLException {
        Session s = Session.find(r.db, r.s("id"));
        Integer tipo = r.i("tlocodigo");
        r.db.exec("INSERT INTO Log (TLo_Codigo, Usu_Codigo, Log_Descricao) VALUES (?, ?, ?)",
                tipo == null ? 1 : tipo, s == null ? null : s.usu, r.s("descricao"));
        return ok("Log registrado.");
    }
}
