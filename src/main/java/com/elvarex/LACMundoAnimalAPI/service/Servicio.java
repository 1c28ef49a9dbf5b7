/*
 * Spring REST controller that exposes the application's sales, inventory, security, company and
 * push-notification operations over HTTP under one base path. Each handler passes the deserialized
 * request to a static method of an application class and receives a HashMap. It then turns that
 * map into a Response envelope: a non-blank "error" entry sets the error flag and message, and an
 * operation-specific key becomes the data. The notification endpoints share one helper with their
 * own mapping rules, and the image endpoint returns raw bytes instead of an envelope. The
 * controller keeps no state beyond a constant path prefix, so the handlers do not depend on each
 * other or on call order.
 */
package com.elvarex.LACMundoAnimalAPI.service;

import com.elvarex.LACMundoAnimalAPI.aplicacion.Seguridad;
import com.elvarex.LACMundoAnimalAPI.aplicacion.administracion.Empresas;
import com.elvarex.LACMundoAnimalAPI.aplicacion.administracion.General;
import com.elvarex.LACMundoAnimalAPI.aplicacion.administracion.Notificaciones;
import com.elvarex.LACMundoAnimalAPI.aplicacion.inventario.ProductoImagenes;
import com.elvarex.LACMundoAnimalAPI.aplicacion.inventario.Productos;
import com.elvarex.LACMundoAnimalAPI.aplicacion.venta.Clientes;
import com.elvarex.LACMundoAnimalAPI.aplicacion.venta.Pedidos;
import com.elvarex.LACMundoAnimalAPI.aplicacion.venta.Transportes;
import com.elvarex.LACMundoAnimalAPI.aplicacion.venta.Ventas;
import com.elvarex.LACMundoAnimalAPI.request.RequestActualizarContrasena;
import com.elvarex.LACMundoAnimalAPI.request.RequestClienteProducto;
import com.elvarex.LACMundoAnimalAPI.request.RequestClientes;
import com.elvarex.LACMundoAnimalAPI.request.RequestCrearNotificacion;
import com.elvarex.LACMundoAnimalAPI.request.RequestGuardarSubscripcionPush;
import com.elvarex.LACMundoAnimalAPI.request.RequestLogin;
import com.elvarex.LACMundoAnimalAPI.request.RequestMantenimientosEstandar;
import com.elvarex.LACMundoAnimalAPI.request.RequestNotificacionesUsuario;
import com.elvarex.LACMundoAnimalAPI.request.RequestPedidoGenerar;
import com.elvarex.LACMundoAnimalAPI.request.RequestPedidos;
import com.elvarex.LACMundoAnimalAPI.request.RequestProductos;
import com.elvarex.LACMundoAnimalAPI.request.RequestResumenVendedor;
import com.elvarex.LACMundoAnimalAPI.request.RequestVentas;
import com.elvarex.LACMundoAnimalAPI.response.Response;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.springframework.http.CacheControl;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every path below is appended to this prefix, so the full client route is, for example,
 * "/LACMundoAnimalAPI/rest/venta/cliente/listar".
 */
@RestController
@RequestMapping(path = "/LACMundoAnimalAPI/rest")
public class Servicio{
	
	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/venta/cliente/listar")
	public @ResponseBody Response ventaClienteListar(@RequestBody RequestClientes request) {
		// Requires Clientes.listar to always put an "error" entry in its result, because toString
		// is called on it directly; an empty or blank string means success.
		Response response = new Response();
		HashMap<String, Object> resultado = Clientes.listar(request);
		boolean error = false;
		String menssage = "";
		// Trimming only decides whether there is an error, so a whitespace-only value such as "  "
		// counts as success, while a real message is returned untrimmed.
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		}
		// Data is copied independently of the error check, so a response can carry both an error
		// message and a partial client list when both keys are set.
		if(resultado.get("clientes") != null)
			response.setData(resultado.get("clientes"));
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}
	
	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/inventario/producto/listar")
	public @ResponseBody Response inventarioProductoListar(@RequestBody RequestProductos request) {
		// Same envelope mapping as the client list, reading the product list from the "productos"
		// key.
		Response response = new Response();
		HashMap<String, Object> resultado = Productos.listar(request);
		boolean error = false;
		String menssage = "";
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		}
		if(resultado.get("productos") != null)
			response.setData(resultado.get("productos"));
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}
	
	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/venta/transporte/listar")
	public @ResponseBody Response ventaTransporteListar(@RequestBody RequestMantenimientosEstandar request) {
		// Same envelope mapping, reading the transport list from the "transportes" key.
		Response response = new Response();
		HashMap<String, Object> resultado = Transportes.listar(request);
		boolean error = false;
		String menssage = "";
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		}
		if(resultado.get("transportes") != null)
			response.setData(resultado.get("transportes"));
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/venta/pedidos/listar")
	public @ResponseBody Response ventaPedidosListar(@RequestBody RequestPedidos request) {
		// Same envelope mapping, reading the order list from the "pedidos" key.
		Response response = new Response();
		HashMap<String, Object> resultado = Pedidos.listar(request);
		boolean error = false;
		String menssage = "";
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		}
		if(resultado.get("pedidos") != null)
			response.setData(resultado.get("pedidos"));
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/venta/ventas/listar")
	public @ResponseBody Response ventaVentasListar(@RequestBody RequestVentas request) {
		// Same envelope mapping, reading the sales list from the "ventas" key.
		Response response = new Response();
		HashMap<String, Object> resultado = Ventas.listar(request);
		boolean error = false;
		String menssage = "";
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		}
		if(resultado.get("ventas") != null)
			response.setData(resultado.get("ventas"));
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/aplicacion/seguridad/actualizarContrasena")
	public @ResponseBody Response actualizarContrasena(@RequestBody RequestActualizarContrasena request) {
		// Returns no data; on success the message is fixed text, so clients can show it directly.
		Response response = new Response();
		HashMap<String, Object> resultado = Seguridad.actualizarContrasena(request);
		boolean error = false;
		String menssage = "";
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		} else {
			menssage = "Contraseña actualizada con exito.";
		}
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}

	// --------- Notificaciones push -----------------------------------
	private static final String NOTIF = "/administracion/notificaciones/";

	/**
	 * Unlike the other handlers, this one treats a missing or null "error" entry as success
	 * instead of failing on it. The message is always the trimmed error text, which is empty on
	 * success.
	 */
	private Response respuestaNotif(HashMap<String, Object> r) {
		Response response = new Response();
		String err = r.get("error") == null ? "" : r.get("error").toString().trim();
		response.setError(!err.isEmpty());
		response.setMensaje(err);
		// containsKey is used, so an existing "data" key with a null value still calls
		// setData(null), while an absent key leaves the data untouched.
		if (r.containsKey("data")) response.setData(r.get("data"));
		return response;
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = NOTIF + "guardarSubscription")
	public @ResponseBody Response notifGuardarSubscription(@RequestBody RequestGuardarSubscripcionPush request) {
		// Result maps from Notificaciones go straight through the shared helper; only those that
		// put a "data" key return a payload.
		return respuestaNotif(Notificaciones.guardarSubscription(request));
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = NOTIF + "limpiarSubscription")
	public @ResponseBody Response notifLimpiarSubscription(@RequestBody RequestNotificacionesUsuario request) {
		return respuestaNotif(Notificaciones.limpiarSubscription(request));
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = NOTIF + "listarDispositivos")
	public @ResponseBody Response notifListarDispositivos(@RequestBody RequestNotificacionesUsuario request) {
		// Only the user id is passed on, so any other request fields are ignored on this path.
		return respuestaNotif(Notificaciones.listarDispositivos(request.getUsuarioId()));
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = NOTIF + "listar")
	public @ResponseBody Response notifListar(@RequestBody RequestNotificacionesUsuario request) {
		return respuestaNotif(Notificaciones.listar(request));
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = NOTIF + "contarNoLeidas")
	public @ResponseBody Response notifContarNoLeidas(@RequestBody RequestNotificacionesUsuario request) {
		// Also reduced to the user id before the call, like the device listing.
		return respuestaNotif(Notificaciones.contarNoLeidas(request.getUsuarioId()));
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = NOTIF + "marcarLeida")
	public @ResponseBody Response notifMarcarLeida(@RequestBody RequestNotificacionesUsuario request) {
		// The same marcarLeidas call serves both this path and marcarTodasLeidas; the boolean
		// argument is the only difference, false here and true below.
		return respuestaNotif(Notificaciones.marcarLeidas(request, false));
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = NOTIF + "marcarTodasLeidas")
	public @ResponseBody Response notifMarcarTodasLeidas(@RequestBody RequestNotificacionesUsuario request) {
		return respuestaNotif(Notificaciones.marcarLeidas(request, true));
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = NOTIF + "enviarPrueba")
	public @ResponseBody Response notifEnviarPrueba(@RequestBody RequestNotificacionesUsuario request) {
		// The returned map is modified in place next, so it must be mutable.
		HashMap<String, Object> r = Notificaciones.enviarPrueba(request.getUsuarioId());
		// Whatever was under "data" is replaced with the "pushEnviados" value, or 0 when that key
		// is absent, so the client always receives that count as data.
		r.put("data", r.getOrDefault("pushEnviados", 0));
		return respuestaNotif(r);
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = NOTIF + "crear")
	public @ResponseBody Response notifCrear(@RequestBody RequestCrearNotificacion request) {
		// Same as the test send: the map is modified to expose "pushEnviados", defaulting to 0, as
		// the data.
		HashMap<String, Object> r = Notificaciones.crear(request);
		r.put("data", r.getOrDefault("pushEnviados", 0));
		return respuestaNotif(r);
	}

	/** Imagen JPG de catálogo de un producto, con caché pública de 7 días. */
	@RequestMapping(method = RequestMethod.GET, path = "/inventario/producto/imagen/{productoId}/{lado}")
	public ResponseEntity<byte[]> inventarioProductoImagen(@PathVariable("productoId") int productoId,
			@PathVariable("lado") int lado) {
		// Both path segments must convert to int before this method runs; a non-numeric segment
		// fails during Spring's argument conversion.
		byte[] jpg = ProductoImagenes.imagen(productoId, lado);
		// A null result becomes a 404 with an empty body rather than an error envelope.
		if (jpg == null) {
			return ResponseEntity.notFound().build();
		}
		// maxAge of 7 days is sent as max-age=604800 seconds, and the public directive lets shared
		// caches store the image too.
		return ResponseEntity.ok()
				.contentType(MediaType.IMAGE_JPEG)
				.cacheControl(CacheControl.maxAge(7, TimeUnit.DAYS).cachePublic())
				.body(jpg);
	}

	/**
	 * Takes no request body and declares no consumes, so a POST without content is accepted.
	 */
	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, path = "/general/empresa/logos")
	public @ResponseBody Response generalEmpresaLogos() {
		Response response = new Response();
		HashMap<String, Object> resultado = Empresas.logos();
		// Same "error" precondition as elsewhere, computed in one step: the untrimmed text becomes
		// the message only when it is non-blank.
		boolean error = !resultado.get("error").toString().trim().isEmpty();
		response.setError(error);
		response.setMensaje(error ? resultado.get("error").toString() : "");
		if (resultado.get("logos") != null)
			response.setData(resultado.get("logos"));
		return response;
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/general/autenticacion/login")
	public @ResponseBody Response generalAutenticacionLogin(@RequestBody RequestLogin request) {
		Response response = new Response();
		// On login the data is whatever General.login stores under "usuario"; it is copied even
		// when an error is also reported.
		HashMap<String, Object> resultado = General.login(request);
		boolean error = false;
		String menssage = "";
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		}
		if(resultado.get("usuario") != null)
			response.setData(resultado.get("usuario"));
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}

	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/venta/pedidos/generar")
	public @ResponseBody Response ventaPedidosGenerar(@RequestBody RequestPedidoGenerar request) {
		Response response = new Response();
		// The result must provide "id" on success as well as "error".
		HashMap<String, Object> resultado = Pedidos.generar(request);
		boolean error = false;
		String menssage = "";
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		} else {
			// Building the success text calls toString on "id", so a missing id with no error
			// would throw. With id 42 the message reads "Pedido 42 creado con exito!".
			menssage = "Pedido " + resultado.get("id").toString() + " creado con exito!";
		}
		// The id is returned as data in every case where it is present, including when an error is
		// reported.
		if(resultado.get("id") != null)
			response.setData(resultado.get("id"));
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}
	
	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/inventario/producto/obtenerDescuento")
	public @ResponseBody Response inventarioProductoObtenerDescuento(@RequestBody RequestClienteProducto request) {
		Response response = new Response();
		// Same envelope mapping; the discount result is read from the "respuesta" key.
		HashMap<String, Object> resultado = Productos.obtenerDescuento(request);
		boolean error = false;
		String menssage = "";
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		}
		if(resultado.get("respuesta") != null)
			response.setData(resultado.get("respuesta"));
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}

	/** KPIs (resumen) de ventas por vendedor. */
	@RequestMapping(method = { RequestMethod.POST }, produces = {"application/json"}, consumes = {MediaType.APPLICATION_JSON_VALUE}, path = "/venta/kpis/resumenVendedor")
	public @ResponseBody Response ventaKpisResumenVendedor(@RequestBody RequestResumenVendedor request) {
		Response response = new Response();
		// Same envelope mapping; the per-seller summary is read from the "resumen" key.
		HashMap<String, Object> resultado = Pedidos.resumenVendedor(request);
		boolean error = false;
		String menssage = "";
		if(!resultado.get("error").toString().trim().isEmpty()) {
			error = true;
			menssage = resultado.get("error").toString();
		}
		if(resultado.get("resumen") != null)
			response.setData(resultado.get("resumen"));
		response.setError(error);
		response.setMensaje(menssage);
		return response;
	}
}
