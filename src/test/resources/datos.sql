-- Datos de prueba para db_la_ceiba_test
set search_path = sh_principal;

insert into tbl_gen_empresa (empresa_nombre, empresa_razon_social, empresa_nit, empresa_bloqueada, empresa_logo) values
	('Mundo Animal', 'Mundo Animal, S.A.', '111-1', false, 'TE9HTzE='),
	('La Ceiba', 'La Ceiba, S.A.', '222-2', false, 'TE9HTzI='),
	('Cerrada', 'Cerrada, S.A.', '333-3', true, 'TE9HTzM=');

-- 1 vendedor, 2 cambia su clave, 3 suscrito a NUEVO_PEDIDO, 4 bloqueado, 5 push, 6 bandeja, 7 sin acceso a la app
insert into tbl_gen_usuario (usuario_login, usuario_clave, usuario_nombre, usuario_acceso_app, usuario_bloqueado, usuario_vendedor_id) values
	('vendedor1', 'clave1', 'Ana Vendedora', true, false, 1),
	('cambio', 'vieja', 'Beto Cambio', true, false, 1),
	('suscrito', 'clave3', 'Carla Suscrita', true, false, 1),
	('bloqueado', 'clave4', 'Dario Bloqueado', true, true, 1),
	('push', 'clave5', 'Elsa Push', true, false, 1),
	('bandeja', 'clave6', 'Fede Bandeja', true, false, 1),
	('sinapp', 'clave7', 'Gina Sin App', false, false, 1);
insert into tbl_gen_usuario_empresa values (1, 1), (1, 2), (1, 3), (2, 1), (3, 1), (5, 1), (6, 1);

insert into tbl_gen_menu_app (menu_clave) values ('PEDIDOS'), ('CLIENTES'), ('REPORTES');
insert into tbl_gen_perfil_menu_app values (1, 1), (1, 2), (2, 3);
insert into tbl_gen_usuario_perfil_app values (1, 1);

insert into tbl_gen_notificacion_suscripcion values (1, 1, true), (2, 1, false), (3, 1, true), (4, 1, true);

insert into tbl_gen_departamento_geografico (departamento_geografico_descripcion) values ('Guatemala');
insert into tbl_gen_municipio_geografico (municipio_geografico_descripcion, municipio_geografico_departamento_id) values ('Mixco', 1);
insert into tbl_ven_vendedor (vendedor_descripcion) values ('Ana Vendedora');

insert into tbl_ven_cliente (cliente_nombre_comercial, cliente_razon_social, cliente_nit, cliente_correo_electronico, cliente_direccion,
	cliente_telefono, cliente_bloqueado, cliente_limite_credito, cliente_dias_credito, cliente_municipio_geografico_id, cliente_vendedor_id) values
	('Veterinaria Patitas', 'Patitas, S.A.', '1234567-8', 'patitas@correo.test', 'Zona 1', '5555-0001', false, 5000, 30, 1, 1),
	('Tienda Cerrada', 'Cerrada, S.A.', '7654321', 'cerrada@correo.test', 'Zona 2', '5555-0002', true, 0, 0, 1, 1);

insert into tbl_ven_transporte (transporte_descripcion, transporte_bloqueado) values ('Camion propio', false), ('Paqueteria', true);

insert into tbl_ven_venta (venta_serie, venta_numero, venta_fecha, venta_total, venta_cliente_id, venta_empresa_id, venta_abonado) values
	('A', 1001, '2026-11-01', 100, 1, 1, 40),
	('A', 1002, '2026-11-02', 50, 1, 1, 50);

insert into tbl_inv_proveedor (proveedor_nombre) values ('Purina');
insert into tbl_inv_especie_producto (especie_producto_descripcion) values ('Perro'), ('Gato'), ('Ave');
insert into tbl_inv_especificacion_producto (especificacion_producto_descripcion) values ('Bolsa');

insert into tbl_inv_producto (producto_codigo, producto_codigo_barra, producto_descripcion, producto_proveedor_id, producto_especie_id,
	producto_especificacion_id, producto_precio, producto_empresa_id) values
	('CROQ-P', '7401000000011', 'Croquetas perro', 1, 1, 1, 100, 1),
	('CROQ-G', '7401000000028', 'Croquetas gato', 1, 2, 1, 50, 1),
	('ALPISTE', '7401000000035', 'Alpiste', 1, 3, 1, 20, 1),
	('CEIBA-1', '7401000000042', 'Producto de La Ceiba', 1, 1, 1, 10, 2);

-- bodega 2 no esta permitida para la venta
insert into tbl_inv_bodega (bodega_empresa_id, bodega_permitida_venta) values (1, true), (1, false), (2, true);
insert into tbl_inv_existencia values (1, 1, 10), (1, 2, 5), (4, 3, 7);

insert into sh_multimedia.tbl_inv_producto_multimedia (producto_id, producto_imagen) values
	(2, ''),
	(1, 'iVBORw0KGgoAAAANSUhEUgAAACgAAAAUCAIAAABwJOjsAAAAJElEQVR42mM4ISc3IIhh1OJRi0ctHrV41OJRi0ctHrV45FgMAFLhLK5O4QWwAAAAAElFTkSuQmCC');

-- cliente 1: 10% propio en croquetas de perro, 5% en perro y 7% en gato
insert into tbl_ven_cliente_descuento_producto values (1, 1, 10);
insert into tbl_ven_cliente_descuento_especie_producto values (1, 1, 5), (1, 2, 7);
