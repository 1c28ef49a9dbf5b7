/*
 * Static helpers that turn values from one form into another: decimals to mixed-fraction text and
 * back, dates to and from text with a dd/MM/yyyy default pattern, a Swing icon into a drawable RGB
 * image, and a file path into its bytes. The methods are independent and keep no shared state.
 * Each date method builds its own SimpleDateFormat, so no formatter is shared between calls or
 * threads.
 */
package com.elvarex.LACMundoAnimalAPI.utilitarios;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.ImageIcon;

public class Conversiones{
    
    /**
     * Splits off the integer part and counts the digits in the fraction's string form. That count
     * becomes the power of ten used as the denominator, and the fraction is then reduced by the
     * GCD. For 2.5 the decimal prints as "0.5", giving one digit, so 5/10 reduces by 5 to "2 1/2".
     * For 0.75 the zero integer part is dropped and the result is " 3/4", with a leading space.
     */
    public static String decimalAFraccion(double num) {
        long iPart = (long) num;
        double decimal = num - iPart;
        int digitsAfterPoint = String.valueOf(decimal).length()
                - String.valueOf(decimal).indexOf('.') - 1;
        
        BigInteger numerator = BigInteger.valueOf((long) (decimal * Math.pow(10, digitsAfterPoint)));
        
        BigInteger denominator = BigInteger.valueOf((long) Math.pow(10, digitsAfterPoint));

        BigInteger gcd = numerator.gcd(denominator);
        if (gcd.compareTo(BigInteger.ONE) > 0) {
            return (iPart > 0 ? String.valueOf(iPart) : "") + " " + String.valueOf(numerator.divide(gcd))+ "/" + String.valueOf(denominator.divide(gcd));
        } else {
            return (iPart > 0 ? String.valueOf(iPart) : "") + " " + numerator + "/" + denominator;
        }
    }

    /**
     * Accepts "n", "a/b" or "n a/b" after trimming and collapsing runs of whitespace to one space,
     * so "1 1/2" becomes 1.0 + 0.5 = 1.5. Empty input, three or more tokens, a second token
     * without "/", or unparsable numbers all yield 0.0.
     */
    public static Double fraccionADecimal(String valor) {
        Double numero = 0.0;
        valor = valor.trim().replaceAll("\\s+", " ");
        if (!valor.isEmpty()) {
            try {
                String[] divisionValor = valor.split(" ");

                if (divisionValor.length == 1) {
                    String[] valores = valor.split(" ")[0].split("/");
                    if (valores.length == 1) {
                        numero = Double.parseDouble(valores[0]);
                    } else if (valores.length == 2) {
                        numero = Double.parseDouble(valores[0]) / Double.parseDouble(valores[1]);
                    }
                } else if (divisionValor.length == 2) {
                    Double decimal = 0.0;
                    Double entero = 0.0;

                    entero = Double.parseDouble(valor.split(" ")[0]);
                    String[] valores = valor.split(" ")[1].split("/");
                    decimal = Double.parseDouble(valores[0]) / Double.parseDouble(valores[1]);

                    numero = entero + decimal;
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                numero = 0.0;
            }catch(NumberFormatException ex) {
                numero  = 0.0;
            }
        }
        return numero;
    }

    public static Date TimestampADate(Timestamp timestamp) {
        return new Date(timestamp.getTime());
    }

    public static String dateAString(Date fecha) {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        return formato.format(fecha);
    }
      public static String dateAString(Date fecha,String formato) {
        SimpleDateFormat conversion = new SimpleDateFormat(formato);
        return conversion.format(fecha);
    }
   /**
    * Parses the text with dd/MM/yyyy and reprints it with the target pattern. Text that fails to
    * parse returns an empty string here, while the stringtoDate variants return null instead.
    */
   public static String changeFormat(String fechaTexto, String formatoDestino){
       SimpleDateFormat  formatoOrigen = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date fecha = formatoOrigen.parse(fechaTexto);
            SimpleDateFormat  destino = new SimpleDateFormat(formatoDestino);
            return destino.format(fecha);
        } catch (ParseException ex) {
            return "";
        }
   }
    public static Date stringtoDate(String fecha) {
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return formato.parse(fecha);
        } catch (ParseException e) {
            return null;
        }

    }
    public static Date stringtoDate(String fecha,String format) {
        SimpleDateFormat formato = new SimpleDateFormat(format);
        try {
            return formato.parse(fecha);
        } catch (ParseException e) {
            return null;
        }

    }
    public static Date stringtoDate(String fecha,String format, Locale locale) {
        SimpleDateFormat formato = new SimpleDateFormat(format, locale);
        try {
            return formato.parse(fecha);
        } catch (ParseException e) {
            return null;
        }

    }
    
    /**
     * Paints the icon's image at full size onto a new opaque RGB image, so any alpha channel is
     * not carried over. Any exception is printed and returns null, including the one BufferedImage
     * raises for a zero or negative width or height.
     */
    public static  BufferedImage imageIconToBufferImage(ImageIcon ii){
	BufferedImage bi = null;
	try{
	    bi = new BufferedImage(ii.getIconWidth(), ii.getIconHeight(), BufferedImage.TYPE_INT_RGB);
		          Graphics2D g2d = bi.createGraphics();
		          g2d.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY));
		          g2d.drawImage(ii.getImage(), 0, 0, ii.getIconWidth(), ii.getIconHeight(), null);
		          g2d.dispose();
	}catch (Exception e){
	    e.printStackTrace();
	    return null;
	}
	return bi;	
	
    }
    
    
    /**
     * Copies the file in 1 KB chunks into an in-memory buffer until read returns -1 at end of
     * stream. A missing file fails in the constructor, before the try block. A failure while
     * closing is only printed, so the bytes already read are still returned.
     */
    public static byte[] fileToByteArray(String documento) throws FileNotFoundException, IOException{
        InputStream inputStream = new FileInputStream(documento);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
       
        byte[] buffer = new byte[1024]; 
        
        int bytesRead;
        
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) { 
                baos.write(buffer, 0, bytesRead); 
            } 
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return baos.toByteArray();
    }
    

    
}
