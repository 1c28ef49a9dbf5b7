package com.elvarex.LACMundoAnimalAPI.aplicacion.administracion;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.elvarex.LACMundoAnimalAPI.aplicacion.Aplicacion;
import com.elvarex.LACMundoAnimalAPI.model.DispositivoPush;
import com.elvarex.LACMundoAnimalAPI.model.Notificacion;
import com.elvarex.LACMundoAnimalAPI.request.RequestCrearNotificacion;
import com.elvarex.LACMundoAnimalAPI.request.RequestGuardarSubscripcionPush;
import com.elvarex.LACMundoAnimalAPI.request.RequestNotificacionesUsuario;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;
import com.elvarex.LACMundoAnimalAPI.utilitarios.PushSender;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Notificaciones {

    private static final String RUTA_DEFAULT = "/notificaciones";

    /**
     * Stores the notification, resolves recipients and links them in one transaction, then sends
     * Web Push. Title is required.
     */
    public static HashMap<String, Object> crear(RequestCrearNotificacion r) {
        HashMap<String, Object> resultado = nuevoResultado();
        if (r == null || vacio(r.getTitulo())) {
            resultado.put("error", "El titulo de la notificacion es obligatorio.");
            return resultado;
        }
        DBManager dbm = conectar(resultado);
        if (dbm == null) return resultado;
        try {
            // Null ids become 0. A destination of 0 means the notification goes to the type's
            // active subscribers who are not blocked.
            int creador = r.getUsuarioCreadorId() == null ? 0 : r.getUsuarioCreadorId();
            int destino = r.getUsuarioDestinoId() == null ? 0 : r.getUsuarioDestinoId();
            int empresaId = r.getEmpresaId() == null ? 0 : r.getEmpresaId();
            // A blank route falls back to RUTA_DEFAULT. Otherwise the route is trimmed.
            String ruta = vacio(r.getRuta()) ? RUTA_DEFAULT : r.getRuta().trim();
            dbm.doQueryUpdate("begin;");
            int tipoId = tipoId(dbm, r.getTipoCodigo());
            ResultSet rs = dbm.doQuerySelect2("insert into sh_principal.tbl_gen_notificacion_app ("
                    + "notificacion_tipo_id, notificacion_titulo, notificacion_cuerpo, notificacion_ruta, "
                    + "notificacion_referencia_id, notificacion_referencia_tabla, notificacion_empresa_id, notificacion_usuario_creador_id"
                    + ") values (" + tipoId + ",'" + esc(mayus(r.getTitulo())) + "','" + esc(mayus(r.getCuerpo())) + "','"
                    + esc(ruta) + "'," + (r.getReferenciaId() == null ? 0 : r.getReferenciaId()) + ",'"
                    + esc(texto(r.getReferenciaTabla())) + "'," + empresaId + "," + creador
                    + ") returning notificacion_id");
            // The id comes from the insert's returning clause.
            rs.next(); int notificacionId = rs.getInt(1); rs.close();

            // Sin destino explicito: se notifica a los suscritos al tipo, excepto al creador
            Set<Integer> destinatarios = new LinkedHashSet<>();
            if (destino > 0) {
                destinatarios.add(destino);
            } else {
                rs = dbm.doQuerySelect2("select notificacion_suscripcion_usuario_id from sh_principal.tbl_gen_notificacion_suscripcion"
                        + " inner join sh_principal.tbl_gen_usuario on usuario_id=notificacion_suscripcion_usuario_id"
                        + " where notificacion_suscripcion_tipo_id=" + tipoId + " and notificacion_suscripcion_activo=true"
                        + " and usuario_bloqueado=false");
                while (rs.next()) destinatarios.add(rs.getInt(1));
                rs.close();
                // Set.remove takes the boxed value, not an index, so this drops the creator's id.
                // A creator of 0 removes nothing.
                destinatarios.remove(creador);
            }
            for (Integer u : destinatarios) {
                dbm.doQueryUpdate("insert into sh_principal.tbl_gen_notificacion_usuario ("
                        + "notificacion_usuario_notificacion_id, notificacion_usuario_usuario_id"
                        + ") values (" + notificacionId + "," + u + ") on conflict do nothing");
            }
            dbm.doQueryUpdate("commit;");

            // Push delivery runs only after the commit, so the notification and its recipient rows
            // stay stored even when every push fails. enviarPush catches its own errors and then
            // reports 0.
            int enviados = enviarPush(dbm, notificacionId, new ArrayList<>(destinatarios),
                    texto(r.getTitulo()), texto(r.getCuerpo()), ruta, empresaId);
            resultado.put("notificacionId", notificacionId);
            resultado.put("destinatarios", destinatarios.size());
            resultado.put("pushEnviados", enviados);
        } catch (Exception ex) {
            rollback(dbm);
            resultado.put("error", ex.toString());
        } finally { cerrar(dbm); }
        return resultado;
    }

    /**
     * Sends a fixed PRUEBA notification to the user alone. Returns only error and pushEnviados.
     */
    public static HashMap<String, Object> enviarPrueba(Integer usuarioId) {
        HashMap<String, Object> resultado = nuevoResultado();
        if (usuarioId == null || usuarioId <= 0) {
            resultado.put("error", "Referencia de usuario invalida.");
            return resultado;
        }
        RequestCrearNotificacion r = new RequestCrearNotificacion();
        r.setTipoCodigo("PRUEBA");
        r.setTitulo("Notificación de prueba");
        r.setCuerpo("¡Listo! Las notificaciones de pedidos llegarán a este teléfono.");
        r.setRuta(RUTA_DEFAULT);
        r.setUsuarioCreadorId(usuarioId);
        r.setUsuarioDestinoId(usuarioId);
        // Creator and destination are the same user, and since destination is positive, the
        // creator is not removed from the recipients.
        HashMap<String, Object> res = crear(r);
        resultado.put("error", res.get("error"));
        resultado.put("pushEnviados", res.getOrDefault("pushEnviados", 0));
        return resultado;
    }

    /**
     * Sends the payload to every active subscription of the given users and returns the count of
     * 2xx answers.
     */
    private static int enviarPush(DBManager dbm, int notificacionId, List<Integer> usuarios,
                                  String titulo, String cuerpo, String ruta, int empresaId) {
        // Returning early also avoids building "in ()", which the query could not use.
        if (usuarios.isEmpty()) return 0;
        try {
            String publica = Aplicacion.getValorParametro(dbm, "VAPID_PUBLIC_KEY").trim();
            String privada = Aplicacion.getValorParametro(dbm, "VAPID_PRIVATE_KEY").trim();
            String subject = Aplicacion.getValorParametro(dbm, "VAPID_SUBJECT").trim();
            // Without both keys nothing is sent and 0 is returned. The stored notification is
            // unaffected.
            if (publica.isEmpty() || privada.isEmpty()) {
                System.out.println("VAPID no configurado; se omite el envio push.");
                return 0;
            }
            // A blank VAPID subject gets a fixed contact value.
            if (subject.isEmpty()) subject = "mailto:soporte@notificaciones.example";
            String payload = construirPayload(dbm, titulo, cuerpo, ruta, empresaId, notificacionId);
            Set<Integer> recibieron = new LinkedHashSet<>();
            int enviados = 0;
            ResultSet rs = dbm.doQuerySelect2("select usuario_uid_push_usuario_id,usuario_uid_push_endpoint,"
                    + "usuario_uid_push_p256dh,usuario_uid_push_auth from sh_principal.tbl_gen_usuario_uid_push where"
                    + " usuario_uid_push_usuario_id in (" + unir(usuarios) + ") and usuario_uid_push_endpoint<>''");
            // Rows are buffered and the result set is closed before sending, so the loop can run
            // updates on the same connection.
            List<String[]> subs = new ArrayList<>();
            // Columns: user id, endpoint, p256dh, auth.
            while (rs.next()) subs.add(new String[]{rs.getString(1), rs.getString(2),
                    rs.getString(3), rs.getString(4)});
            rs.close();
            for (String[] s : subs) {
                int code = PushSender.enviar(publica, privada, subject, s[1], s[2], s[3], payload);
                // enviados counts devices, while recibieron counts users. A user with two devices
                // that both answer 2xx adds 2 to enviados and 1 to recibieron.
                if (code >= 200 && code < 300) { enviados++; recibieron.add(Integer.parseInt(s[0])); }
                else if (code == 404 || code == 410) {
                    // Suscripcion caducada: se borra el endpoint para no reintentar
                    dbm.doQueryUpdate("update sh_principal.tbl_gen_usuario_uid_push set"
                            + " usuario_uid_push_endpoint='',usuario_uid_push_p256dh='',usuario_uid_push_auth=''"
                            + " where usuario_uid_push_endpoint='" + esc(s[1]) + "'");
                }
            }
            // Only users with at least one successful device are marked as push-sent.
            if (!recibieron.isEmpty()) {
                dbm.doQueryUpdate("update sh_principal.tbl_gen_notificacion_usuario set"
                        + " notificacion_usuario_push_enviado=true,notificacion_usuario_push_registro=now()"
                        + " where notificacion_usuario_notificacion_id=" + notificacionId
                        + " and notificacion_usuario_usuario_id in (" + unir(new ArrayList<>(recibieron)) + ")");
            }
            return enviados;
        } catch (Exception ex) {
            System.out.println("Error enviando push: " + ex.toString());
            return 0;
        }
    }

    /**
     * Builds the JSON body with a "notification" root.
     */
    private static String construirPayload(DBManager dbm, String titulo, String cuerpo, String ruta, int empresaId, int notificacionId) {
        // Appends the company with ? or &, depending on whether the route already has a query. For
        // example, "/notificaciones" with company 7 gives "/notificaciones?empresa=7", and
        // "/x?a=1" gives "/x?a=1&empresa=7". An empty base leaves a relative path.
        String url = baseApp(dbm) + ruta + (empresaId > 0 ? (ruta.contains("?") ? "&" : "?") + "empresa=" + empresaId : "");
        JsonObject notif = new JsonObject();
        notif.addProperty("title", titulo);
        notif.addProperty("body", cuerpo);
        notif.addProperty("icon", "assets/icon/favicon.png");
        notif.addProperty("badge", "assets/icon/favicon.png");
        // The same tag makes a repeated notification replace the earlier one instead of stacking.
        notif.addProperty("tag", "notificacion-" + notificacionId);
        // Vibration pattern in milliseconds: 80 on, 40 off, 80 on.
        JsonArray vibrate = new JsonArray(); vibrate.add(80); vibrate.add(40); vibrate.add(80);
        notif.add("vibrate", vibrate);
        JsonObject def = new JsonObject();
        // The default click focuses the last client or opens url. The url is also copied into data
        // for handlers that read data.url.
        def.addProperty("operation", "navigateLastFocusedOrOpen");
        def.addProperty("url", url);
        JsonObject onActionClick = new JsonObject(); onActionClick.add("default", def);
        JsonObject data = new JsonObject();
        data.add("onActionClick", onActionClick);
        data.addProperty("url", url);
        notif.add("data", data);
        JsonObject root = new JsonObject(); root.add("notification", notif);
        return root.toString();
    }

    private static String baseApp(DBManager dbm) {
        try {
            // The parameter name is matched ignoring case and surrounding spaces.
            ResultSet rs = dbm.doQuerySelect2("select param_valor from sh_principal.tbl_gen_parametros where upper(trim(param_nombre))='URL_APP' limit 1");
            String base = rs.next() ? texto(rs.getString(1)) : "";
            rs.close();
            while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
            return base;
        } catch (Exception ex) { return ""; }
    }

    public static HashMap<String, Object> listar(RequestNotificacionesUsuario r) {
        HashMap<String, Object> resultado = nuevoResultado();
        if (r == null || r.getUsuarioId() == null) {
            resultado.put("error", "Referencia de usuario invalida.");
            return resultado;
        }
        DBManager dbm = conectar(resultado);
        if (dbm == null) return resultado;
        try {
            // A missing or non-positive limit gives 100, and the limit is capped at 300. For
            // example, -5 gives 100, 500 gives 300, and 50 stays 50.
            int limite = r.getLimite() == null || r.getLimite() <= 0 ? 100 : Math.min(r.getLimite(), 300);
            ResultSet rs = dbm.doQuerySelect2("select n.notificacion_id,nu.notificacion_usuario_id,t.notificacion_tipo_codigo,"
                    + "n.notificacion_titulo,n.notificacion_cuerpo,n.notificacion_ruta,n.notificacion_referencia_id,"
                    + "n.notificacion_empresa_id,to_char(n.notificacion_registro,'DD/MM/YYYY HH24:MI') as registro,"
                    + "nu.notificacion_usuario_leida from sh_principal.tbl_gen_notificacion_usuario nu"
                    + " inner join sh_principal.tbl_gen_notificacion_app n on n.notificacion_id=nu.notificacion_usuario_notificacion_id"
                    + " inner join sh_principal.tbl_gen_notificacion_tipo t on t.notificacion_tipo_id=n.notificacion_tipo_id"
                    + " where nu.notificacion_usuario_usuario_id=" + r.getUsuarioId()
                    + (Boolean.TRUE.equals(r.getSoloNoLeidas()) ? " and nu.notificacion_usuario_leida=false" : "")
                    + " order by n.notificacion_registro desc limit " + limite);
            List<Notificacion> lista = new ArrayList<>();
            while (rs.next()) {
                Notificacion n = new Notificacion();
                n.setId(rs.getInt("notificacion_id"));
                n.setNotificacionUsuarioId(rs.getInt("notificacion_usuario_id"));
                n.setTipoCodigo(rs.getString("notificacion_tipo_codigo"));
                n.setTitulo(rs.getString("notificacion_titulo"));
                n.setCuerpo(rs.getString("notificacion_cuerpo"));
                n.setRuta(rs.getString("notificacion_ruta"));
                n.setReferenciaId(rs.getInt("notificacion_referencia_id"));
                n.setEmpresaId(rs.getInt("notificacion_empresa_id"));
                n.setRegistro(rs.getString("registro"));
                n.setLeida(rs.getBoolean("notificacion_usuario_leida"));
                lista.add(n);
            }
            rs.close();
            resultado.put("data", lista);
        } catch (Exception ex) { resultado.put("error", ex.toString()); }
        finally { cerrar(dbm); }
        return resultado;
    }

    public static HashMap<String, Object> contarNoLeidas(Integer usuarioId) {
        HashMap<String, Object> resultado = nuevoResultado();
        DBManager dbm = conectar(resultado);
        if (dbm == null) return resultado;
        try {
            // A null user id is queried as 0.
            ResultSet rs = dbm.doQuerySelect2("select count(*) from sh_principal.tbl_gen_notificacion_usuario"
                    + " where notificacion_usuario_usuario_id=" + (usuarioId == null ? 0 : usuarioId)
                    + " and notificacion_usuario_leida=false");
            rs.next(); resultado.put("data", rs.getInt(1)); rs.close();
        } catch (Exception ex) { resultado.put("error", ex.toString()); }
        finally { cerrar(dbm); }
        return resultado;
    }

    public static HashMap<String, Object> marcarLeidas(RequestNotificacionesUsuario r, boolean todas) {
        HashMap<String, Object> resultado = nuevoResultado();
        DBManager dbm = conectar(resultado);
        if (dbm == null) return resultado;
        try {
            // With todas, every row of the user is updated. Otherwise only the single
            // notificacion_usuario row is updated. A null id becomes 0.
            String where = todas
                ? " where notificacion_usuario_usuario_id=" + (r.getUsuarioId() == null ? 0 : r.getUsuarioId())
                : " where notificacion_usuario_id=" + (r.getNotificacionUsuarioId() == null ? 0 : r.getNotificacionUsuarioId());
            dbm.doQueryUpdate("update sh_principal.tbl_gen_notificacion_usuario set"
                    + " notificacion_usuario_leida=true,notificacion_usuario_leida_registro=now()"
                    + where + " and notificacion_usuario_leida=false");
        } catch (Exception ex) { resultado.put("error", ex.toString()); }
        finally { cerrar(dbm); }
        return resultado;
    }

    public static HashMap<String, Object> guardarSubscription(RequestGuardarSubscripcionPush r) {
        HashMap<String, Object> resultado = nuevoResultado();
        if (r == null || r.getUsuarioId() == null || vacio(r.getUid()) || vacio(r.getEndpoint())) {
            resultado.put("error", "Suscripcion invalida.");
            return resultado;
        }
        DBManager dbm = conectar(resultado);
        if (dbm == null) return resultado;
        try {
            // Escaped once and reused in all three statements.
            String uid = esc(r.getUid().trim());
            int usuarioId = r.getUsuarioId();
            String sets = " usuario_uid_push_dispositivo_plataforma='" + esc(mayus(r.getPlataforma()))
                    + "',usuario_uid_push_dispositivo_informacion='" + esc(texto(r.getInformacion()))
                    + "',usuario_uid_push_version_app='" + esc(texto(r.getVersionAPP()))
                    + "',usuario_uid_push_ultima_actualizacion=now(),usuario_uid_push_endpoint='" + esc(r.getEndpoint().trim())
                    + "',usuario_uid_push_p256dh='" + esc(texto(r.getP256dh()))
                    + "',usuario_uid_push_auth='" + esc(texto(r.getAuth())) + "'";
            dbm.doQueryUpdate("begin;");
            // Upsert keyed by uid and user: update first, then insert if no row matched.
            int n = dbm.doQueryUpdate("update sh_principal.tbl_gen_usuario_uid_push set" + sets
                    + " where usuario_uid_push='" + uid + "' and usuario_uid_push_usuario_id=" + usuarioId);
            if (n == 0) {
                dbm.doQueryUpdate("insert into sh_principal.tbl_gen_usuario_uid_push ("
                        + "usuario_uid_push_usuario_id,usuario_uid_push,usuario_uid_push_dispositivo_plataforma,"
                        + "usuario_uid_push_dispositivo_informacion,usuario_uid_push_version_app,"
                        + "usuario_uid_push_ultima_actualizacion,usuario_uid_push_endpoint,usuario_uid_push_p256dh,"
                        + "usuario_uid_push_auth) values (" + usuarioId + ",'" + uid + "','"
                        + esc(mayus(r.getPlataforma())) + "','" + esc(texto(r.getInformacion())) + "','"
                        + esc(texto(r.getVersionAPP())) + "',now(),'" + esc(r.getEndpoint().trim())
                        + "','" + esc(texto(r.getP256dh())) + "','" + esc(texto(r.getAuth())) + "')");
            }
            // El mismo dispositivo deja de recibir push para otros usuarios
            dbm.doQueryUpdate("update sh_principal.tbl_gen_usuario_uid_push set"
                    + " usuario_uid_push_endpoint='',usuario_uid_push_p256dh='',usuario_uid_push_auth=''"
                    + " where usuario_uid_push='" + uid + "' and usuario_uid_push_usuario_id<>" + usuarioId
                    + " and usuario_uid_push_endpoint<>''");
            dbm.doQueryUpdate("commit;");
        } catch (Exception ex) { rollback(dbm); resultado.put("error", ex.toString()); }
        finally { cerrar(dbm); }
        return resultado;
    }

    public static HashMap<String, Object> limpiarSubscription(RequestNotificacionesUsuario r) {
        HashMap<String, Object> resultado = nuevoResultado();
        if (r == null || r.getUsuarioId() == null || vacio(r.getUid())) {
            resultado.put("error", "Dispositivo invalido."); return resultado;
        }
        DBManager dbm = conectar(resultado);
        if (dbm == null) return resultado;
        try {
            // The row is kept, so the device is still listed, but with push_activo false.
            dbm.doQueryUpdate("update sh_principal.tbl_gen_usuario_uid_push set"
                    + " usuario_uid_push_endpoint='',usuario_uid_push_p256dh='',usuario_uid_push_auth='' where"
                    + " usuario_uid_push='" + esc(r.getUid().trim()) + "' and usuario_uid_push_usuario_id=" + r.getUsuarioId());
        } catch (Exception ex) { resultado.put("error", ex.toString()); }
        finally { cerrar(dbm); }
        return resultado;
    }

    public static HashMap<String, Object> listarDispositivos(Integer usuarioId) {
        HashMap<String, Object> resultado = nuevoResultado();
        DBManager dbm = conectar(resultado);
        if (dbm == null) return resultado;
        try {
            ResultSet rs = dbm.doQuerySelect2("select usuario_uid_push_id,usuario_uid_push,"
                    + "usuario_uid_push_dispositivo_plataforma as plataforma,usuario_uid_push_dispositivo_informacion as informacion,"
                    + "usuario_uid_push_version_app as version_app,case when usuario_uid_push_ultima_actualizacion > '1900-01-01'::timestamp "
                    + " then to_char(usuario_uid_push_ultima_actualizacion,'DD/MM/YYYY HH24:MI') else ''"
                    + " end as ultima,usuario_uid_push_endpoint<>'' as push_activo"
                    + " from sh_principal.tbl_gen_usuario_uid_push where usuario_uid_push_usuario_id=" + (usuarioId == null ? 0 : usuarioId)
                    + " order by usuario_uid_push_ultima_actualizacion desc,usuario_uid_push_id desc");
            List<DispositivoPush> lista = new ArrayList<>();
            while (rs.next()) {
                DispositivoPush d = new DispositivoPush();
                d.setId(rs.getInt("usuario_uid_push_id"));
                d.setUid(texto(rs.getString("usuario_uid_push")));
                d.setPlataforma(texto(rs.getString("plataforma")));
                d.setInformacion(texto(rs.getString("informacion")));
                d.setVersionApp(texto(rs.getString("version_app")));
                d.setUltimaActualizacion(texto(rs.getString("ultima")));
                d.setPushActivo(rs.getBoolean("push_activo"));
                lista.add(d);
            }
            rs.close();
            resultado.put("data", lista);
        } catch (Exception ex) { resultado.put("error", ex.toString()); }
        finally { cerrar(dbm); }
        return resultado;
    }

    private static int tipoId(DBManager dbm, String codigo) throws Exception {
        ResultSet rs = dbm.doQuerySelect2("select notificacion_tipo_id from sh_principal.tbl_gen_notificacion_tipo"
                + " where upper(trim(notificacion_tipo_codigo))='" + esc(mayus(codigo)) + "' limit 1");
        int id = rs.next() ? rs.getInt(1) : 0;
        rs.close();
        if (id == 0) {
            // Codigo desconocido: se usa el primer tipo registrado
            rs = dbm.doQuerySelect2("select min(notificacion_tipo_id) from sh_principal.tbl_gen_notificacion_tipo");
            id = rs.next() ? rs.getInt(1) : 1;
            rs.close();
        }
        return id;
    }

    /**
     * An empty "error" means success, and every result carries the key.
     */
    private static HashMap<String, Object> nuevoResultado() { HashMap<String, Object> r = new HashMap<>(); r.put("error", ""); return r; }
    /**
     * Returns null after filling "error" when the connection has an error text or no dbm. Callers
     * must return right away.
     */
    private static DBManager conectar(HashMap<String, Object> resultado) {
        HashMap<String, Object> conexion = Aplicacion.conetarDB();
        if (!conexion.get("error").toString().isEmpty() || conexion.get("dbm") == null) {
            resultado.put("error", conexion.get("error").toString().isEmpty() ? "Error al intentar conectar." : conexion.get("error").toString());
            return null;
        }
        return (DBManager) conexion.get("dbm");
    }
    /**
     * Errors are ignored so the original failure stays in the result.
     */
    private static void rollback(DBManager dbm) { try { dbm.doQueryUpdate("rollback;"); } catch (Exception ignored) {} }
    /**
     * Closing errors are ignored, as the result is already set.
     */
    private static void cerrar(DBManager dbm) { try { dbm.getConexion().close(); } catch (Exception ignored) {} }
    private static boolean vacio(String s) { return s == null || s.trim().isEmpty(); }
    private static String texto(String s) { return s == null ? "" : s.trim(); }
    private static String mayus(String s) { return texto(s).toUpperCase(); }
    /**
     * Doubles single quotes for SQL string literals, so "d'art" becomes "d''art". Null gives "".
     */
    private static String esc(String s) { return s == null ? "" : s.replace("'", "''"); }
    /**
     * Comma-joins ids, so [3,7] becomes "3,7". An empty list gives "".
     */
    private static String unir(List<Integer> ids) { StringBuilder sb = new StringBuilder(); for (Integer i : ids) { if (sb.length() > 0) sb.append(','); sb.append(i); } return sb.toString(); }
}
