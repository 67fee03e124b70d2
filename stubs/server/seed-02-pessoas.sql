-- Stand-in for the app's backend data: staff, professionals, clients, users, app accounts, services and products.
-- Passwords are the lowercase MD5 hex of: gestor123 (managers), prof123 (professional), cliente123 (clients).

INSERT INTO Pessoa (Pes_Codigo, Pes_Nome, Pes_Apelido, Pes_Tipo) VALUES
  (10, 'Marina Costa', 'Marina', 'F'), (11, 'Rafael Lima', 'Rafa', 'F'), (12, 'Juliana Alves', 'Ju', 'F'),
  (13, 'Carlos Mendes', 'Carlão', 'F'), (14, 'Bruno Rocha', 'Bruno', 'F'), (15, 'Patrícia Nunes', 'Paty', 'F'),
  (20, 'Ana Souza', 'Ana', 'F'), (21, 'Pedro Santos', 'Pedro', 'F'), (22, 'Carla Dias', 'Carla', 'F'),
  (23, 'Lucas Martins', 'Lucas', 'F'), (24, 'Fernanda Ribeiro', 'Fê', 'F');

INSERT INTO PAF (Pes_Codigo, PAF_Cpf, PAF_Rg, PAF_Sexo, PAF_Dat_Nascimento, PAF_Email, PAF_Telefone, PAF_Celular, PAF_DDI,
  PAF_Observacao, PAF_Imagem, PAF_Endereco, PAF_Numero, PAF_Complemento, PAF_Bairro, PAF_Cep) VALUES
  (10, '111.111.111-11', '11.111.111-1', 'F', DATE '1985-03-12', 'gestor@bellavista.test', '', '(11) 98888-1010', '55',
   'Especialista em coloração e cortes modernos.', '${S3}marina.png', '', '', '', '', ''),
  (11, '', '', 'M', DATE '1992-07-08', 'rafael@bellavista.test', '', '(11) 98888-1111', '55',
   'Cabeleireiro, cortes femininos e masculinos.', '${S3}rafael.png', '', '', '', '', ''),
  (12, '', '', 'F', DATE '1995-11-30', '', '', '(11) 98888-1212', '55', 'Manicure e pedicure.', '${S3}juliana.png', '', '', '', '', ''),
  (13, '', '', 'M', DATE '1980-01-20', 'carlos@domcorte.test', '', '(11) 97777-1313', '55', 'Barbeiro há 20 anos.', '${S3}carlos.png', '', '', '', '', ''),
  (14, '', '', 'M', DATE '1998-05-05', '', '', '(11) 97777-1414', '55', 'Cortes degradê e barba.', '', '', '', '', '', ''),
  (15, '', '', 'F', DATE '1988-09-14', 'patricia@charme.test', '', '(19) 99999-1515', '55', 'Esteticista.', '', '', '', '', '', ''),
  (20, '123.456.789-09', '12.345.678-9', 'F', DATE '1990-06-15', 'ana@cliente.test', '(11) 3333-2020', '(11) 91234-5678', '55',
   'Prefere horários pela manhã.', '${S3}ana.png', 'Rua das Flores', '120', 'Apto 31', 'Jardins', '01415-000'),
  (21, '', '', 'M', DATE '1987-02-02', 'pedro@cliente.test', '', '(11) 92222-2121', '55', '', '', 'Rua Haddock Lobo', '45', '', 'Cerqueira César', '01414-001'),
  (22, '', '', 'F', DATE '1979-12-24', 'carla@cliente.test', '', '(11) 93333-2222', '55', 'Alergia a amônia.', '', '', '', '', '', ''),
  (23, '', '', 'M', DATE '2000-04-18', 'lucas@cliente.test', '', '(11) 94444-2323', '55', '', '', '', '', '', '', ''),
  (24, '', '', 'F', DATE '1993-08-09', 'fernanda@cliente.test', '', '(19) 95555-2424', '55', '', '', '', '', '', '', '');

INSERT INTO PessoaEmpresa (Pes_Codigo, Pes_Codigo_Empresa, PEm_Tipo) VALUES
  (10, 1, 'P'), (11, 1, 'P'), (12, 1, 'P'), (13, 2, 'P'), (14, 2, 'P'), (15, 3, 'P'),
  (20, 1, 'C'), (21, 1, 'C'), (22, 1, 'C'), (20, 2, 'C'), (23, 2, 'C'), (24, 3, 'C');

INSERT INTO PCa (PCa_Codigo, PCa_Nome, PCa_Email, PCa_Celular, PCa_DDI, PCa_Senha, PCa_Facebook_Id, PCa_Imagem, PCa_Token, PCa_SO, Sis_Codigo) VALUES
  (1, 'Ana Souza', 'ana@cliente.test', '(11) 91234-5678', '55', '7159bbe0c8ca2a67230a26b72dea7557', NULL, '${S3}ana.png', '', 'Android', 1),
  (2, 'Pedro Santos', 'pedro@cliente.test', '(11) 92222-2121', '55', '7159bbe0c8ca2a67230a26b72dea7557', 'fb1001', '', '', 'Android', 1),
  (3, 'Beatriz Lopes', 'beatriz@cliente.test', '(11) 96666-3030', '55', '7159bbe0c8ca2a67230a26b72dea7557', NULL, '', '', 'Android', 1);

INSERT INTO Usuario (Usu_Codigo, Pes_Codigo, Pes_Codigo_Empresa, Usu_Nome, Usu_Login, Usu_Email, Usu_Senha, Usu_Facebook_Id,
  Tpr_Codigo, Usu_Gestor, Usu_Wizard, Usu_Cartao, PCa_Codigo) VALUES
  (1, 10, 1, 'Marina Costa', 'marina', 'gestor@bellavista.test', '23acdad81256c84b4c7f938f66c3c3b4', NULL, 3, '1', '0', NULL, NULL),
  (2, 11, 1, 'Rafael Lima', 'rafael', 'rafael@bellavista.test', 'ac8c0826d26ace7d67486fa3ef3c0290', NULL, 3, '0', '0', NULL, NULL),
  (3, 13, 2, 'Carlos Mendes', 'carlos', 'carlos@domcorte.test', '23acdad81256c84b4c7f938f66c3c3b4', NULL, 3, '1', '0', NULL, NULL),
  (4, 15, 3, 'Patrícia Nunes', 'patricia', 'patricia@charme.test', '23acdad81256c84b4c7f938f66c3c3b4', NULL, 3, '1', '0', NULL, NULL),
  (5, 20, 1, 'Ana Souza', 'ana.souza', 'ana@cliente.test', '7159bbe0c8ca2a67230a26b72dea7557', NULL, 1, '0', '0', NULL, 1),
  (6, 21, 1, 'Pedro Santos', 'pedro.santos', 'pedro@cliente.test', '7159bbe0c8ca2a67230a26b72dea7557', 'fb1001', 1, '0', '0', NULL, 2),
  (7, 20, 2, 'Ana Souza', 'ana.domcorte', 'ana@cliente.test', '7159bbe0c8ca2a67230a26b72dea7557', NULL, 1, '0', '0', NULL, 1),
  (8, 23, 2, 'Lucas Martins', 'lucas', 'lucas@cliente.test', '7159bbe0c8ca2a67230a26b72dea7557', NULL, 1, '0', '0', NULL, NULL),
  (9, 24, 3, 'Fernanda Ribeiro', 'fernanda', 'fernanda@cliente.test', '7159bbe0c8ca2a67230a26b72dea7557', NULL, 1, '0', '0', NULL, NULL);

INSERT INTO Servico (Ser_Codigo, Pes_Codigo_Empresa, Ser_Descricao, Ser_Valor, Ser_Comissao, Ser_Intervalo_Padrao, Ser_Figura) VALUES
  (1, 1, 'Corte Feminino', 80.00, 40, 45, '${S3}servico-corte.png'),
  (2, 1, 'Escova', 50.00, 30, 30, '${S3}servico-escova.png'),
  (3, 1, 'Manicure', 35.00, 50, 45, '${S3}servico-manicure.png'),
  (4, 1, 'Coloração', 150.00, 35, 90, '${S3}servico-coloracao.png'),
  (5, 2, 'Corte Masculino', 45.00, 40, 30, '${S3}servico-corte-masc.png'),
  (6, 2, 'Barba', 35.00, 40, 30, '${S3}servico-barba.png'),
  (7, 2, 'Corte + Barba', 70.00, 40, 60, ''),
  (8, 3, 'Hidratação', 90.00, 30, 60, ''),
  (9, 3, 'Design de Sobrancelha', 40.00, 40, 30, '');

INSERT INTO ProfissionalServico VALUES (10, 1), (10, 2), (10, 4), (11, 1), (11, 2), (11, 4), (12, 3),
  (13, 5), (13, 6), (13, 7), (14, 5), (14, 6), (14, 7), (15, 8), (15, 9);

INSERT INTO Produto (Pro_Codigo, Pes_Codigo_Empresa, Pro_Descricao, Pro_Valor, Pro_Comissao, Pro_Figura) VALUES
  (1, 1, 'Shampoo Reparador 500ml', 45.90, 10, '${S3}produto-shampoo.png'),
  (2, 1, 'Condicionador 500ml', 39.90, 10, ''),
  (3, 1, 'Máscara de Hidratação', 59.90, NULL, ''),
  (4, 2, 'Pomada Modeladora', 35.00, 15, ''),
  (5, 2, 'Óleo para Barba', 42.00, 15, ''),
  (6, 3, 'Esmalte', 12.50, NULL, '');
