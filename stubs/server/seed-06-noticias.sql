-- Stand-in for the app's backend data: news (Noticias), the partnerships offered to the salons' staff (Parcerias) and their menu entry.
CREATE TABLE Noticia (
  Not_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Not_Titulo VARCHAR, Not_Descricao VARCHAR, Not_Imagem VARCHAR,
  Not_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE NoticiaLida (Not_Codigo INT, Usu_Codigo INT, NLi_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY (Not_Codigo, Usu_Codigo));
CREATE TABLE Parceria (
  Prc_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Prc_Descricao VARCHAR, Prc_Imagem VARCHAR, Prc_Ordem INT,
  Prc_Ativo CHAR(1) DEFAULT '1');

INSERT INTO Menu VALUES (24, 'Parcerias', 24);
INSERT INTO MenuPerfil VALUES (3, 24, '0');

INSERT INTO Noticia (Not_Codigo, Pes_Codigo_Empresa, Not_Titulo, Not_Descricao, Not_Imagem, Not_Data) VALUES
  (1, 1, 'Novo horário', 'A partir deste mês abrimos aos domingos, das 9h às 14h.', '${S3}noticia-horario.png', D(-3, '08:00')),
  (2, 1, 'Semana da noiva', 'Pacotes especiais de penteado e maquiagem.\nAgende já!', '', D(-1, '18:30')),
  (3, 2, 'Barba em dobro', 'Na compra de dois cortes, a barba sai de graça.', '', D(-2, '11:00'));
INSERT INTO NoticiaLida (Not_Codigo, Usu_Codigo) VALUES (1, 5);

INSERT INTO Parceria (Pes_Codigo_Empresa, Prc_Descricao, Prc_Imagem, Prc_Ordem) VALUES
  (1, 'Distribuidora Beleza Pura: 15% de desconto em coloração', '${S3}parceria-distribuidora.png', 1),
  (1, 'Escola de Cabeleireiros Arte: 20% de desconto nos cursos', '${S3}parceria-escola.png', 2),
  (2, 'Barber Supply: navalhas e lâminas com frete grátis', '${S3}parceria-barber-supply.png', 1);
