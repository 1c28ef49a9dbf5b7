/*
 * Turns a product's stored base64 image into a resized JPEG. The static imagen method opens its
 * own connection and reads the first non-blank image of the product in multimedia-id order. It
 * decodes that image, scales it onto a white RGB canvas and encodes the canvas as JPEG. Once the
 * connection check passes, the finally block closes the connection whatever happens, and each
 * failure is printed and returned as null.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion.inventario;

import com.elvarex.LACMundoAnimalAPI.aplicacion.Aplicacion;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class ProductoImagenes {

    /**
     * Imagen de catalogo del producto en JPG, escalada para caber en un cuadrado de lado x lado
     * pixeles (se conserva la proporcion).
     * @return null si el producto no tiene imagen o no se puede leer
     */
    public static byte[] imagen(int productoId, int lado) {
        HashMap<String, Object> conexion = Aplicacion.conetarDB();
        // A non-empty error and a missing DBManager both end here; nothing has been opened yet, so
        // there is nothing to close.
        if (!conexion.get("error").toString().isEmpty() || conexion.get("dbm") == null) {
            System.out.println(conexion.get("error").toString());
            return null;
        }
        DBManager dbm = (DBManager) conexion.get("dbm");
        try {
            ResultSet rs = dbm.doQuerySelect2("select producto_imagen from sh_multimedia.tbl_inv_producto_multimedia "
                    + "where producto_id=" + productoId + " and coalesce(producto_imagen,'')<>'' "
                    + "order by producto_multimedia_id limit 1");
            String base64 = rs.next() ? rs.getString("producto_imagen") : null;
            rs.close();
            if (base64 == null) return null;
            // The MIME decoder skips characters outside the base64 alphabet, such as line breaks,
            // and trim drops surrounding whitespace. ImageIO.read gives null for bytes that no
            // installed reader understands, which the next check handles.
            BufferedImage original = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64.trim())));
            if (original == null) return null;
            // Dividing by the longer side fits both sides within lado. An 800x600 image with lado
            // 200 gives escala 0.25 and a 200x150 result, while a 100x50 image is enlarged to
            // 200x100.
            double escala = (double) lado / Math.max(original.getWidth(), original.getHeight());
            // Math.max keeps each side at least one pixel. For 1000x2 at lado 100 the height 0.2
            // would round to 0, so it becomes 1, and a lado of zero or less yields a 1x1 image.
            int ancho = Math.max(1, (int) Math.round(original.getWidth() * escala));
            int alto = Math.max(1, (int) Math.round(original.getHeight() * escala));
            // TYPE_INT_RGB has no alpha channel, so the Color.WHITE background given to drawImage
            // fills any transparent areas with white before the JPEG encoding.
            BufferedImage escalada = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = escalada.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2d.drawImage(original, 0, 0, ancho, alto, Color.WHITE, null);
            g2d.dispose();
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(escalada, "jpg", jpg);
            return jpg.toByteArray();
        } catch (Exception ex) {
            System.out.println(ex.toString());
            return null;
        } finally {
            // Close errors are swallowed here, so a failing close can neither replace the value
            // already being returned nor raise out of a method that reports failure as null.
            try { dbm.getConexion().close(); } catch (Exception ignored) {}
        }
    }

}
