-- Base de datos db_la_ceiba: las tablas y funciones que usa LACMundoAnimalAPI.
-- Se carga en una base vacia: psql -d db_la_ceiba -f db/schema.sql

create schema sh_principal;
create schema sh_multimedia;
set search_path = sh_principal;

create table tbl_gen_parametros (param_nombre text, param_valor text);

create table tbl_gen_empresa (
	empresa_id serial primary key, empresa_nombre text, empresa_razon_social text, empresa_nit text,
	empresa_bloqueada boolean default false, empresa_logo text);

create table tbl_gen_usuario (
	usuario_id serial primary key, usuario_login text, usuario_clave text, usuario_nombre text,
	usuario_acceso_app boolean default true, usuario_bloqueado boolean default false, usuario_vendedor_id integer);

create table tbl_gen_usuario_empresa (usuario_empresa_usuario_id integer, usuario_empresa_empresa_id integer);

create table tbl_gen_menu_app (menu_id serial primary key, menu_clave text);
create table tbl_gen_perfil_menu_app (perfil_menu_perfil_id integer, perfil_menu_menu_id integer);
create table tbl_gen_usuario_perfil_app (usuario_perfil_usuario_id integer, usuario_perfil_perfil_id integer);

create table tbl_gen_usuario_uid_push (
	usuario_uid_push_id serial primary key, usuario_uid_push_usuario_id integer, usuario_uid_push text,
	usuario_uid_push_dispositivo_plataforma text default '', usuario_uid_push_dispositivo_informacion text default '',
	usuario_uid_push_version_app text default '', usuario_uid_push_ultima_actualizacion timestamp default '1900-01-01',
	usuario_uid_push_endpoint text default '', usuario_uid_push_p256dh text default '', usuario_uid_push_auth text default '');

create table tbl_gen_provicion_correo (
	correo_cuerpo text, correo_destinatarios text, correo_asunto text, correo_archivo text, correo_nombre_archivo text);

create table tbl_gen_departamento_geografico (departamento_geografico_id serial primary key, departamento_geografico_descripcion text);
create table tbl_gen_municipio_geografico (
	municipio_geografico_id serial primary key, municipio_geografico_descripcion text, municipio_geografico_departamento_id integer);
create table tbl_ven_vendedor (vendedor_id serial primary key, vendedor_descripcion text);

create table tbl_ven_cliente (
	cliente_id serial primary key, cliente_nombre_comercial text, cliente_razon_social text, cliente_nit text,
	cliente_correo_electronico text, cliente_direccion text, cliente_telefono text, cliente_bloqueado boolean default false,
	cliente_limite_credito numeric, cliente_dias_credito integer, cliente_municipio_geografico_id integer, cliente_vendedor_id integer);

create table tbl_ven_transporte (transporte_id serial primary key, transporte_descripcion text, transporte_bloqueado boolean default false);

create table tbl_ven_venta (
	venta_id serial primary key, venta_serie text, venta_numero bigint, venta_fecha date, venta_total numeric,
	venta_cliente_id integer, venta_empresa_id integer, venta_anulada boolean default false,
	venta_pedido_id integer not null default 0, venta_abonado numeric default 0);

-- Saldo de cada venta; un argumento 0 no filtra (cliente, venta)
create function fn_ven_saldo_ventas(integer, integer) returns table (rventa_id integer, rsaldo numeric) as $$
	select venta_id, venta_total - venta_abonado from sh_principal.tbl_ven_venta
	where ($1 = 0 or venta_cliente_id = $1) and ($2 = 0 or venta_id = $2)
$$ language sql;

create table tbl_inv_proveedor (proveedor_id serial primary key, proveedor_nombre text);
create table tbl_inv_especie_producto (especie_producto_id serial primary key, especie_producto_descripcion text);
create table tbl_inv_especificacion_producto (especificacion_producto_id serial primary key, especificacion_producto_descripcion text);

create table tbl_inv_producto (
	producto_id serial primary key, producto_codigo text, producto_codigo_barra text, producto_descripcion text,
	producto_proveedor_id integer, producto_especie_id integer, producto_especificacion_id integer, producto_precio numeric,
	producto_bien boolean default true, producto_servicio boolean default false, producto_maneja_existencia boolean default true,
	producto_precio_editable boolean default false, producto_bloqueado boolean default false, producto_empresa_id integer);

create table tbl_inv_bodega (bodega_id serial primary key, bodega_empresa_id integer, bodega_permitida_venta boolean default true);
create table tbl_inv_existencia (existencia_producto_id integer, existencia_bodega_id integer, existencia_cantidad numeric);

-- Cada producto con cada bodega de su empresa; 0 donde no hay existencia
create function fn_inv_saldo_productos_bodega_completo() returns table (rproducto_id integer, rbodega_id integer, rcantidad numeric) as $$
	select producto_id, bodega_id, coalesce(sum(existencia_cantidad), 0)
	from sh_principal.tbl_inv_producto
	inner join sh_principal.tbl_inv_bodega on bodega_empresa_id = producto_empresa_id
	left join sh_principal.tbl_inv_existencia on existencia_producto_id = producto_id and existencia_bodega_id = bodega_id
	group by producto_id, bodega_id
$$ language sql;

create table sh_multimedia.tbl_inv_producto_multimedia (producto_multimedia_id serial primary key, producto_id integer, producto_imagen text);

create table tbl_ven_cliente_descuento_producto (
	cliente_descuento_cliente_id integer, cliente_descuento_producto_id integer, cliente_descuento_porcentaje numeric);
create table tbl_ven_cliente_descuento_especie_producto (
	cliente_descuento_cliente_id integer, cliente_descuento_especie_producto_id integer, cliente_descuento_porcentaje numeric);

create table tbl_ven_pedido (
	pedido_id serial primary key, pedido_registro timestamp default now(), pedido_fecha date default current_date,
	pedido_anulado boolean default false, pedido_comentario text, pedido_usuario_id integer, pedido_total numeric,
	pedido_cliente_id integer, pedido_nit text, pedido_nombre text, pedido_direccion text, pedido_telefono text,
	pedido_empresa_id integer, pedido_email text, pedido_vendedor_id integer, pedido_latitud text, pedido_longitud text,
	pedido_transporte_id integer);

create table tbl_ven_pedidodet (
	pedidod_id serial primary key, pedidod_pedido_id integer, pedidod_producto_id integer, pedidod_cantidad numeric,
	pedidod_descuento numeric, pedidod_descuento_monto numeric, pedidod_precio numeric, pedidod_precio_manual boolean,
	pedidod_total numeric, pedidod_bien boolean, pedidod_servicio boolean, pedidod_maneja_existencia boolean);

create table tbl_gen_notificacion_tipo (notificacion_tipo_id serial primary key, notificacion_tipo_codigo text);
insert into tbl_gen_notificacion_tipo (notificacion_tipo_codigo) values ('NUEVO_PEDIDO'), ('PRUEBA');

create table tbl_gen_notificacion_app (
	notificacion_id serial primary key, notificacion_registro timestamp default now(), notificacion_tipo_id integer,
	notificacion_titulo text, notificacion_cuerpo text, notificacion_ruta text, notificacion_referencia_id integer,
	notificacion_referencia_tabla text, notificacion_empresa_id integer, notificacion_usuario_creador_id integer);

create table tbl_gen_notificacion_suscripcion (
	notificacion_suscripcion_usuario_id integer, notificacion_suscripcion_tipo_id integer, notificacion_suscripcion_activo boolean default true);

create table tbl_gen_notificacion_usuario (
	notificacion_usuario_id serial primary key, notificacion_usuario_notificacion_id integer, notificacion_usuario_usuario_id integer,
	notificacion_usuario_leida boolean default false, notificacion_usuario_leida_registro timestamp,
	notificacion_usuario_push_enviado boolean default false, notificacion_usuario_push_registro timestamp,
	unique (notificacion_usuario_notificacion_id, notificacion_usuario_usuario_id));
