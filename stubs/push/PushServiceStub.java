/*
 * Stand-in for a browser vendor's Web Push service: the server behind a subscription's endpoint, which
 * PushSender (web-push) posts each notification to and which can't be reached from here. JDK only, on
 * 127.0.0.1:   java stubs/push/PushServiceStub.java [port]
 *
 *   POST /suscripciones  plays the browser's subscribe: a P-256 key pair and a 16-byte auth secret,
 *                        answered as {"endpoint","p256dh","auth"} (base64url)
 *   POST /push/ID        410 for an ID it never made; 401 without an "Authorization: vapid t=JWT, k=KEY"
 *                        whose ES256 JWT verifies with KEY; else decrypts the aes128gcm body (RFC 8291,
 *                        RFC 8188) with the subscription's keys, prints and keeps the JSON, answers 201
 *   GET  /push/ID        the JSON array of what that subscription received
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PushServiceStub {

    record Suscripcion(KeyPair claves, byte[] auth, List<String> recibidos) {}

    static final Map<String, Suscripcion> SUSCRIPCIONES = new ConcurrentHashMap<>();
    static final Pattern VAPID = Pattern.compile("vapid t=([\\w-]+\\.[\\w-]+\\.[\\w-]+),\\s*k=([\\w-]+)");
    static final SecureRandom AZAR = new SecureRandom();
    static ECParameterSpec curva;
    static int puerto;

    public static void main(String[] args) throws Exception {
        puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8108;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
        server.createContext("/suscripciones", PushServiceStub::suscribir);
        server.createContext("/push/", PushServiceStub::push);
        curva = ((ECPublicKey) nuevoPar().getPublic()).getParams();
        server.start();
        System.out.println("PushServiceStub en http://127.0.0.1:" + puerto);
    }

    static void suscribir(HttpExchange ex) throws IOException {
        try {
            KeyPair claves = nuevoPar();
            byte[] auth = new byte[16];
            AZAR.nextBytes(auth);
            String id = UUID.randomUUID().toString();
            SUSCRIPCIONES.put(id, new Suscripcion(claves, auth, new ArrayList<>()));
            responder(ex, 201, "{\"endpoint\":\"http://127.0.0.1:" + puerto + "/push/" + id + "\",\"p256dh\":\""
                    + b64(punto((ECPublicKey) claves.getPublic())) + "\",\"auth\":\"" + b64(auth) + "\"}");
        } catch (Exception e) {
            responder(ex, 500, e.toString());
        }
    }

    static void push(HttpExchange ex) throws IOException {
        Suscripcion s = SUSCRIPCIONES.get(ex.getRequestURI().getPath().substring("/push/".length()));
        if (s == null) {
            responder(ex, 410, "");
            return;
        }
        if (ex.getRequestMethod().equals("GET")) {
            synchronized (s) {
                responder(ex, 200, "[" + String.join(",", s.recibidos()) + "]");
            }
            return;
        }
        String autorizacion = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = VAPID.matcher(autorizacion == null ? "" : autorizacion);
        // The stub checks only the ES256 signature. Real push services also read the JWT claims
        // and refuse a token whose exp has passed or whose aud does not match the endpoint's
        // origin.
        if (!m.matches() || !jwtValido(m.group(1), m.group(2))) {
            responder(ex, 401, "");
            return;
        }
        try {
            // A real push service relays the encrypted body untouched. The stub instead decrypts
            // it itself, as the browser would, and answers 400 to a body it cannot decrypt.
            String json = new String(descifrar(s, ex.getRequestBody().readAllBytes()), StandardCharsets.UTF_8);
            System.out.println(json);
            synchronized (s) {
                s.recibidos().add(json);
            }
            // A real push service answers 201 with a Location header for the message; the stub
            // sends no header beyond Content-Type.
            responder(ex, 201, "");
        } catch (Exception e) {
            responder(ex, 400, e.toString());
        }
    }

    /** ES256: firma R||S de 64 bytes sobre "cabecera.cuerpo", con la clave publica k (punto sin comprimir). */
    static boolean jwtValido(String jwt, String k) {
        try {
            int fin = jwt.lastIndexOf('.');
            Signature es256 = Signature.getInstance("SHA256withECDSAinP1363Format");
            es256.initVerify(clave(Base64.getUrlDecoder().decode(k)));
            es256.update(jwt.substring(0, fin).getBytes(StandardCharsets.US_ASCII));
            return es256.verify(Base64.getUrlDecoder().decode(jwt.substring(fin + 1)));
        } catch (Exception e) {
            return false;
        }
    }

    /** aes128gcm de un solo registro: salt(16) rs(4) idlen(1) keyid(clave publica del servidor) cifrado. */
    static byte[] descifrar(Suscripcion s, byte[] cuerpo) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(cuerpo);
        byte[] salt = new byte[16];
        b.get(salt);
        // The stub reads the record size and ignores it, treating the whole body as one record,
        // whereas RFC 8188 allows several records of that size.
        b.getInt();
        byte[] servidor = new byte[b.get() & 0xff];
        b.get(servidor);
        byte[] cifrado = new byte[b.remaining()];
        b.get(cifrado);

        KeyAgreement ecdh = KeyAgreement.getInstance("ECDH");
        ecdh.init(s.claves().getPrivate());
        ecdh.doPhase(clave(servidor), true);
        byte[] agente = punto((ECPublicKey) s.claves().getPublic());
        byte[] info = concatenar("WebPush: info\0".getBytes(StandardCharsets.US_ASCII), agente, servidor, new byte[] { 1 });
        byte[] ikm = hmac(hmac(s.auth(), ecdh.generateSecret()), info);
        byte[] prk = hmac(salt, ikm);
        byte[] cek = Arrays.copyOf(hmac(prk, "Content-Encoding: aes128gcm\0\1".getBytes(StandardCharsets.US_ASCII)), 16);
        byte[] nonce = Arrays.copyOf(hmac(prk, "Content-Encoding: nonce\0\1".getBytes(StandardCharsets.US_ASCII)), 12);

        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(cek, "AES"), new GCMParameterSpec(128, nonce));
        byte[] claro = aes.doFinal(cifrado);
        int fin = claro.length - 1;
        while (fin >= 0 && claro[fin] == 0) fin--;
        if (fin < 0 || claro[fin] != 2) throw new IllegalArgumentException("sin delimitador del ultimo registro");
        return Arrays.copyOf(claro, fin);
    }

    static PublicKey clave(byte[] punto) throws Exception {
        ECPoint p = new ECPoint(new BigInteger(1, Arrays.copyOfRange(punto, 1, 33)), new BigInteger(1, Arrays.copyOfRange(punto, 33, 65)));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(p, curva));
    }

    static KeyPair nuevoPar() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        kpg.initialize(new ECGenParameterSpec("secp256r1"));
        return kpg.generateKeyPair();
    }

    /** Punto sin comprimir: 0x04 || X(32) || Y(32). */
    static byte[] punto(ECPublicKey k) {
        return concatenar(new byte[] { 4 }, fijo(k.getW().getAffineX()), fijo(k.getW().getAffineY()));
    }

    static byte[] fijo(BigInteger n) {
        byte[] b = n.toByteArray();
        byte[] r = new byte[32];
        System.arraycopy(b, Math.max(0, b.length - 32), r, Math.max(0, 32 - b.length), Math.min(32, b.length));
        return r;
    }

    static byte[] hmac(byte[] clave, byte[] datos) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(clave, "HmacSHA256"));
        return mac.doFinal(datos);
    }

    static byte[] concatenar(byte[]... partes) {
        ByteBuffer b = ByteBuffer.allocate(Arrays.stream(partes).mapToInt(p -> p.length).sum());
        for (byte[] p : partes) b.put(p);
        return b.array();
    }

    static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static void responder(HttpExchange ex, int codigo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(codigo, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }
}
