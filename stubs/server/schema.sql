-- Stand-in for the app's backend database (Service.php / API_APP): schema of the stub server (H2, in memory).
-- Column prefixes follow the names the app reads (Pes_, PAF_, PAJ_, Usu_, Age_, Com_, CIt_, Pac_, PTe_, CDe_, PIt_ ...).

CREATE TABLE Pais (Pai_Codigo INT PRIMARY KEY, Pai_Nome VARCHAR);
CREATE TABLE Estado (Est_Codigo INT PRIMARY KEY, Pai_Codigo INT, Est_Nome VARCHAR, Est_Sigla VARCHAR);
CREATE TABLE Cidade (Cid_Codigo INT PRIMARY KEY, Est_Codigo INT, Cid_Nome VARCHAR);

-- Every person: establishments (Pes_Tipo 'J', details in PAJ), clients, professionals and staff ('F', details in PAF).
CREATE TABLE Pessoa (
  Pes_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Nome VARCHAR NOT NULL, Pes_Apelido VARCHAR, Pes_Tipo CHAR(1) NOT NULL,
  Pes_Dat_Cadastro TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE PAJ (
  Pes_Codigo INT PRIMARY KEY, PAJ_Fantasia VARCHAR, PAJ_Endereco VARCHAR, PAJ_Bairro VARCHAR, Cid_Codigo INT,
  PAJ_Telefone VARCHAR, PAJ_Email VARCHAR, PAJ_Facebook VARCHAR, PAJ_Twitter VARCHAR, PAJ_Instagram VARCHAR, PAJ_Web VARCHAR,
  PAJ_Latitude DOUBLE, PAJ_Longitude DOUBLE, PAJ_Acesso_Deficiente VARCHAR, PAJ_Atende_Crianca VARCHAR,
  PAJ_Estacionamento VARCHAR, PAJ_Wifi VARCHAR, PAJ_Apresentacao VARCHAR, PAJ_Imagem VARCHAR,
  PAJ_Credenciado CHAR(1) DEFAULT '1', Sis_Codigo INT DEFAULT 1, PAJ_Abreviatura VARCHAR, PAJ_Mensagem VARCHAR,
  PAJ_Recebedor VARCHAR, PAJ_Taxa_Recebedor INT,
  PAJ_Aprovacao_Auto CHAR(1) DEFAULT '0',   -- '1': join requests are approved at once
  PAJ_Validacao CHAR(1) DEFAULT '0');       -- join requests confirmed by a code: '1' e-mail, '2' SMS, '0' none

CREATE TABLE PAF (
  Pes_Codigo INT PRIMARY KEY, PAF_Cpf VARCHAR, PAF_Rg VARCHAR, PAF_Sexo VARCHAR, PAF_Dat_Nascimento DATE,
  PAF_Email VARCHAR, PAF_Telefone VARCHAR, PAF_Celular VARCHAR, PAF_DDI VARCHAR, PAF_Observacao VARCHAR, PAF_Imagem VARCHAR,
  PAF_Endereco VARCHAR, PAF_Numero VARCHAR, PAF_Complemento VARCHAR, PAF_Bairro VARCHAR, PAF_Cep VARCHAR);

-- A person's tie to an establishment: 'C' client, 'P' professional.
CREATE TABLE PessoaEmpresa (
  Pes_Codigo INT, Pes_Codigo_Empresa INT, PEm_Tipo CHAR(1), PEm_Ativo CHAR(1) DEFAULT '1',
  PRIMARY KEY (Pes_Codigo, Pes_Codigo_Empresa, PEm_Tipo));

-- Login users: one per person and establishment. Tpr_Codigo 1 client, 3 staff.
CREATE TABLE Usuario (
  Usu_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo INT NOT NULL, Pes_Codigo_Empresa INT NOT NULL,
  Usu_Nome VARCHAR, Usu_Login VARCHAR, Usu_Email VARCHAR, Usu_Senha VARCHAR, Usu_Facebook_Id VARCHAR,
  Tpr_Codigo INT NOT NULL, Usu_Gestor CHAR(1) DEFAULT '0', Usu_Wizard CHAR(1) DEFAULT '1', Usu_Ativo CHAR(1) DEFAULT '1',
  Usu_Cartao VARCHAR, PCa_Codigo INT);

CREATE TABLE Autenticacao (Aut_Chave VARCHAR PRIMARY KEY, Usu_Codigo INT NOT NULL, Aut_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE UsuarioDispositivo (
  UDi_Codigo INT AUTO_INCREMENT PRIMARY KEY, Usu_Codigo INT, UDi_Token VARCHAR, UDi_SO VARCHAR, UDi_SO_Versao VARCHAR,
  UDi_Marca VARCHAR, UDi_Modelo VARCHAR, UDi_Versao_App VARCHAR, UDi_IP VARCHAR, UDi_Latitude VARCHAR, UDi_Longitude VARCHAR,
  UDi_Conectado CHAR(1), UDi_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE Menu (Men_Codigo INT PRIMARY KEY, Men_Descricao VARCHAR, Men_Ordem INT);
-- Menu entries per profile type; MPe_Gestor '1' = managers only.
CREATE TABLE MenuPerfil (Tpr_Codigo INT, Men_Codigo INT, MPe_Gestor CHAR(1) DEFAULT '0', PRIMARY KEY (Tpr_Codigo, Men_Codigo));

CREATE TABLE Parametro (Par_Codigo INT PRIMARY KEY, Par_Descricao VARCHAR);
CREATE TABLE ParametroPessoa (Pes_Codigo_Empresa INT, Par_Codigo INT, PPe_Valor VARCHAR, PRIMARY KEY (Pes_Codigo_Empresa, Par_Codigo));

-- App-level customer accounts (not tied to a salon) and their requests to join a salon.
CREATE TABLE PCa (
  PCa_Codigo INT AUTO_INCREMENT PRIMARY KEY, PCa_Nome VARCHAR, PCa_Email VARCHAR, PCa_Celular VARCHAR, PCa_DDI VARCHAR,
  PCa_Senha VARCHAR, PCa_Facebook_Id VARCHAR, PCa_Imagem VARCHAR, PCa_Token VARCHAR, PCa_SO VARCHAR, Sis_Codigo INT,
  PCa_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE Solicitacao (
  Sol_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, PCa_Codigo INT, Sol_Nome VARCHAR, Sol_Email VARCHAR,
  Sol_Celular VARCHAR, Sol_DDI VARCHAR, Sol_Senha VARCHAR, Sol_Facebook_Id VARCHAR, Sol_Imagem VARCHAR, Sol_Token VARCHAR,
  Sol_SO VARCHAR, Sol_Codigo_Validacao VARCHAR, Sol_Aprovado CHAR(1), Sol_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE Indicacao (
  Ind_Codigo INT AUTO_INCREMENT PRIMARY KEY, Ind_Nome VARCHAR, Ind_Place_Id VARCHAR, Ind_Endereco VARCHAR, Ind_Telefone VARCHAR,
  Ind_Latitude VARCHAR, Ind_Longitude VARCHAR, Ind_Nome_Indicacao VARCHAR, Ind_Email_Indicacao VARCHAR,
  Ind_Telefone_Indicacao VARCHAR, Sis_Codigo INT, Ind_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE IndicacaoNaoCredenciado (
  INC_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, INC_Email VARCHAR, INC_Nome VARCHAR, Sis_Codigo INT,
  INC_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Establishment presentation: opening hours (PHF_Dia 1 = Sunday ... 7 = Saturday), payment methods, gallery.
CREATE TABLE PessoaHorarioFuncionamento (
  PHF_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo INT, PHF_Dia INT, PHF_Hora1 VARCHAR, PHF_Hora2 VARCHAR,
  PHF_Hora3 VARCHAR, PHF_Hora4 VARCHAR);
CREATE TABLE FormaPagamento (FPa_Codigo INT PRIMARY KEY, FPa_Descricao VARCHAR, FPa_Tipo VARCHAR);
CREATE TABLE PessoaFormaPagamento (Pes_Codigo INT, FPa_Codigo INT, PRIMARY KEY (Pes_Codigo, FPa_Codigo));
CREATE TABLE PessoaImagem (PIm_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo INT, PIm_Tipo INT, PIm_Imagem VARCHAR);

CREATE TABLE Servico (
  Ser_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Ser_Descricao VARCHAR, Ser_Valor DECIMAL(10,2),
  Ser_Comissao DECIMAL(5,2), Ser_Intervalo_Padrao INT, Ser_Figura VARCHAR, Ser_Ativo CHAR(1) DEFAULT '1');
CREATE TABLE Produto (
  Pro_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Pro_Descricao VARCHAR, Pro_Valor DECIMAL(10,2),
  Pro_Comissao DECIMAL(5,2), Pro_Figura VARCHAR, Pro_Ativo CHAR(1) DEFAULT '1');
CREATE TABLE ProfissionalServico (Pes_Codigo INT, Ser_Codigo INT, PRIMARY KEY (Pes_Codigo, Ser_Codigo));

-- Age_Status: 1 scheduled, 2 attended, 4 cancelled, 5 absent (no-show). Age_Origem: 1 iOS, 3 Android, 4 Facebook/site, 2 web.
CREATE TABLE Agendamento (
  Age_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Pes_Codigo_Cliente INT, Age_Nome_Cliente VARCHAR,
  Pes_Codigo_Profissional INT, Ser_Codigo INT, Age_Dat_Inicio TIMESTAMP, Age_Dat_Fim TIMESTAMP, Age_Valor DECIMAL(10,2),
  Age_Observacao VARCHAR, Age_Origem INT, Age_Confirmado CHAR(1) DEFAULT '0', Age_Preferencia CHAR(1) DEFAULT '0',
  Age_Status INT DEFAULT 1, Age_Motivo VARCHAR, Age_Dat_Cancelamento TIMESTAMP, Age_Encaixe CHAR(1) DEFAULT '0',
  Com_Codigo INT, Usu_Cadastro INT);

-- Comandas (tabs): Com_Status 'A' open, 'F' closed.
CREATE TABLE Comanda (
  Com_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Pes_Codigo_Cliente INT, Com_Nome_Cliente VARCHAR,
  Com_Dat_Cadastro TIMESTAMP DEFAULT CURRENT_TIMESTAMP, Com_Obs VARCHAR, Com_Cod_Externo VARCHAR, Com_Status CHAR(1) DEFAULT 'A',
  FPa_Codigo INT, Com_Dat_Fechamento TIMESTAMP, Usu_Cadastro INT);
CREATE TABLE ComandaItens (
  CIt_Codigo INT AUTO_INCREMENT PRIMARY KEY, Com_Codigo INT, Pro_Codigo INT, Ser_Codigo INT, Age_Codigo INT,
  CIt_Quantidade INT, CIt_Valor_Unit DECIMAL(10,2), CIt_Valor DECIMAL(10,2), CIt_Desconto DECIMAL(10,2) DEFAULT 0,
  CIt_Venda CHAR(1) DEFAULT '1', CIt_Cortesia CHAR(1) DEFAULT '0', Pes_Codigo_Comissao INT, CIt_Comissao DECIMAL(5,2),
  CIt_Encaixe CHAR(1) DEFAULT '0', CIt_Pag_Online CHAR(1) DEFAULT '0', PPd_Codigo INT,
  CIt_Dat_Cadastro TIMESTAMP DEFAULT CURRENT_TIMESTAMP, Usu_Cadastro INT, CIt_Ativo CHAR(1) DEFAULT '1', CIt_Motivo VARCHAR);

-- Cash register movements: FCM_Entrada '1' in, '0' out.
CREATE TABLE CaixaMovimentacao (
  FCM_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, FCM_Descricao VARCHAR, FCM_Valor DECIMAL(10,2),
  FPa_Codigo INT, FCM_Entrada CHAR(1), FCM_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP, Usu_Cadastro INT, Com_Codigo INT,
  PPa_Codigo INT);

CREATE TABLE Pacote (
  Pac_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Pac_Descricao VARCHAR, Pac_Observacao VARCHAR,
  Pac_Imagem VARCHAR, Pac_Vlr_Total DECIMAL(10,2), Pac_Vlr_Venda DECIMAL(10,2), Pac_Pag_Online CHAR(1) DEFAULT '0',
  Pac_Qtd_Max_Parcelas INT DEFAULT 1, Pac_Validade_Dias INT, Pac_Ativo CHAR(1) DEFAULT '1');
CREATE TABLE PacoteItens (
  PTe_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pac_Codigo INT, Ser_Codigo INT, Pro_Codigo INT, PTe_Quantidade INT,
  PTe_Valor DECIMAL(10,2));
CREATE TABLE PacotePessoa (
  PPa_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pac_Codigo INT, Pes_Codigo INT, PPa_Dat_Compra TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PPa_Dat_Expiracao DATE, PPa_Qtd_Sessao INT, PPa_Valor_Venda DECIMAL(10,2), PPa_Pag_Online CHAR(1), PPa_Card_Id VARCHAR,
  PPa_Id_Transacao VARCHAR, PPa_Parcelado CHAR(1), PPa_Qtd_Parcelas INT, PPa_Periodicidade INT, Usu_Cadastro INT);
-- One row per session of a bought package used in a comanda.
CREATE TABLE PacotePessoaUso (
  PPd_Codigo INT AUTO_INCREMENT PRIMARY KEY, PPa_Codigo INT, PTe_Codigo INT, CIt_Codigo INT, PPd_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- CDe_Tipo_Desconto 'P' percent, 'V' value.
CREATE TABLE CupomDesconto (
  CDe_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, CDe_Cupom VARCHAR, CDe_Descricao VARCHAR,
  CDe_Tipo_Desconto CHAR(1), CDe_Desconto DECIMAL(10,2), Ser_Codigo INT, Pro_Codigo INT,
  CDe_Dat_Cadastro TIMESTAMP DEFAULT CURRENT_TIMESTAMP, CDe_Dat_Fim DATE, CDe_Habilitado CHAR(1) DEFAULT '1',
  CDe_Qtd_Por_Cliente INT, Usu_Cadastro INT);

-- Loyalty: reward catalogue and the points ledger (positive = earned, negative = redeemed).
CREATE TABLE PontosItens (
  PIt_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Ser_Codigo INT, Pro_Codigo INT, PIt_Ponto INT,
  PIt_Ativo CHAR(1) DEFAULT '1');
CREATE TABLE PessoaPontos (
  PPo_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo INT, Pes_Codigo_Empresa INT, PPo_Descricao VARCHAR,
  PPo_Dat_Geracao TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PPo_Dat_Expiracao DATE, PPo_Pontos INT, PIt_Codigo INT, Age_Codigo INT);

CREATE TABLE PessoaAvaliacao (
  PAv_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Usu_Codigo INT, PAv_Nota DECIMAL(2,1),
  PAv_Comentario VARCHAR, PAv_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

CREATE TABLE Postagem (
  Pos_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Usu_Codigo INT, Pos_Descricao VARCHAR, Pos_Imagem VARCHAR,
  Pos_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP, Pos_Ativo CHAR(1) DEFAULT '1');
CREATE TABLE PostagemCurtida (Pos_Codigo INT, Usu_Codigo INT, PCu_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY (Pos_Codigo, Usu_Codigo));

CREATE TABLE Log (
  Log_Codigo INT AUTO_INCREMENT PRIMARY KEY, TLo_Codigo INT, Usu_Codigo INT, Log_Descricao VARCHAR, Log_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Outbox: e-mails and SMS the server "sends" (tests read them here).
CREATE TABLE Mensagem (
  Msg_Codigo INT AUTO_INCREMENT PRIMARY KEY, Msg_Tipo VARCHAR, Msg_Destino VARCHAR, Msg_Assunto VARCHAR, Msg_Texto VARCHAR,
  Msg_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Pagar.me stand-in: cards (no full number, no CVV kept) and transactions.
CREATE TABLE PagarmeCartao (
  Card_Id VARCHAR PRIMARY KEY, Card_Brand VARCHAR, Card_Holder VARCHAR, Card_First VARCHAR, Card_Last VARCHAR,
  Card_Expiration VARCHAR, Card_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE PagarmeTransacao (
  Tra_Id INT AUTO_INCREMENT PRIMARY KEY, Card_Id VARCHAR, Tra_Amount INT, Tra_Installments INT, Tra_Status VARCHAR,
  Tra_Recebedor VARCHAR, Tra_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
ALTER TABLE PagarmeTransacao ALTER COLUMN Tra_Id RESTART WITH 1000001;
