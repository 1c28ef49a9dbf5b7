package com.elvarex.LACMundoAnimalAPI.utilitarios;

import java.security.Security;

import nl.martijndwars.webpush.Encoding;
import nl.martijndwars.webpush.Notification;
import nl.martijndwars.webpush.PushService;
import nl.martijndwars.webpush.Subscription;

import org.apache.http.HttpResponse;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PushSender {
	static {
		    // Registers BouncyCastle under the name "BC" once per class load; the web push payload
		    // encryption relies on this provider.
		    if (Security.getProvider("BC") == null) {
		        Security.addProvider(new BouncyCastleProvider());
		    }
		}
	
	/**
     * Envia una notificación push.
     * @param publicKey  VAPID public key
     * @param privateKey VAPID private key
     * @param subject    El "contacto" VAPID
     * @param endpoint   Endpoint del navegador del suscriptor
     * @param p256dh     Clave p256dh del suscriptor
     * @param auth       Clave authentication del suscriptor
     * @param payloadJson Payload JSON
     * @return código HTTP de respuesta, -1 si falla el envio
     */
    public static int enviar(String publicKey, String privateKey, String subject,
                              String endpoint, String p256dh, String auth,
                              String payloadJson) {
        // Any exception (bad keys, bad subscription, network) is printed and mapped to -1.
        // Otherwise the HTTP status is returned as received, including error statuses.
        try {
            PushService pushService = new PushService(publicKey, privateKey, subject);

            Subscription subscription = new Subscription(
                    endpoint,
                    new Subscription.Keys(p256dh, auth)
            );

            Notification notification = new Notification(subscription, payloadJson);

            // Payload is encrypted with the aes128gcm content encoding.
            HttpResponse response = pushService.send(notification, Encoding.AES128GCM);
            return response.getStatusLine().getStatusCode();
        }
        catch (Exception ex) {
            System.out.println("Push no enviado: " + ex.toString());
            return -1;
        }
    }
}
