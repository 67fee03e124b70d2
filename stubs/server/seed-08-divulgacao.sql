-- Stand-in for the app's backend data: the marketing images staff save or share with their clients (DivulgacaoActivity).
CREATE TABLE Divulgacao (
  Div_Codigo INT AUTO_INCREMENT PRIMARY KEY, Div_Descricao VARCHAR, Div_Imagem VARCHAR, Div_Ordem INT, Div_Ativo CHAR(1) DEFAULT '1');

INSERT INTO Divulgacao (Div_Descricao, Div_Imagem, Div_Ordem) VALUES
  ('Passo a Passo', '${S3}divulgacao-passo-a-passo.png', 1),
  ('Agende pelo app', '${S3}divulgacao-agende-pelo-app.png', 2),
  ('Cartaz para a recepção', '${S3}divulgacao-cartaz-recepcao.png', 3);
