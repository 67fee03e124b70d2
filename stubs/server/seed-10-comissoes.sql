-- Stand-in for the app's backend data: advances (vales) to professionals, the day's cash movements, the reports menu entry.
-- Advances paid to a professional (Commission, tab "Vales").
CREATE TABLE Vale (
  Val_Codigo INT AUTO_INCREMENT PRIMARY KEY, Pes_Codigo_Empresa INT, Pes_Codigo INT, Val_Descricao VARCHAR, Val_Valor DECIMAL(10,2),
  Val_Data TIMESTAMP DEFAULT CURRENT_TIMESTAMP, Usu_Cadastro INT);

INSERT INTO Vale (Pes_Codigo_Empresa, Pes_Codigo, Val_Descricao, Val_Valor, Val_Data, Usu_Cadastro) VALUES
  (1, 11, 'Adiantamento quinzenal', 100.00, D(-3, '18:00'), 1),
  (1, 11, 'Vale transporte', 60.00, D(-25, '09:00'), 1),
  (1, 12, 'Adiantamento quinzenal', 80.00, D(-12, '18:00'), 1),
  (2, 14, 'Adiantamento', 50.00, D(-2, '19:00'), 3);

-- Today's cash register of salon 1.
INSERT INTO CaixaMovimentacao (Pes_Codigo_Empresa, FCM_Descricao, FCM_Valor, FPa_Codigo, FCM_Entrada, FCM_Data, Usu_Cadastro, Com_Codigo) VALUES
  (1, 'Troco inicial', 200.00, 1, '1', D(0, '08:30'), 1, NULL),
  (1, 'Venda avulsa - Condicionador 500ml', 39.90, 3, '1', D(0, '09:15'), 1, NULL),
  (1, 'Compra de café e água', 35.50, 1, '0', D(0, '10:00'), 1, NULL);

INSERT INTO Menu VALUES (23, 'Relatórios', 23);
INSERT INTO MenuPerfil VALUES (3, 23, '1');
