package com.pellatec.coordconvert.lib;

import android.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The native CCoordinateSystem of the coordconvert library replacement: one coordinate-system
 * file. A .SP file is XML (root HEAD, one CoordinateSystem element whose groups carry their values
 * as attributes). A .EP file holds the same XML and a limit date, encrypted (AES-GCM) under a
 * random key that is stored three times, wrapped by the user password, by the advanced password
 * and by a key of this library (for a read without a password).
 * The user password, or none at all (how the app reads its locked system), opens the file as
 * encrypted: the parameters are used, the limit date is kept, and saving writes an encrypted file
 * again. The advanced password opens it as plain. A wrong password opens nothing.
 */
public class CoordSystemFile implements Structs.Members {
    private static final String EP_MAGIC = "CSEP1";
    private final Structs.CoordSystem par = new Structs.CoordSystem();
    private String fileName = "";
    private boolean encrypt;
    private String password = "", passwordAdvance = "";
    private int limitYear, limitMonth, limitDay;

    @Override
    public Object[] members() {
        Object[] m = par.members();
        Object[] all = new Object[m.length + 1];
        all[0] = par;
        System.arraycopy(m, 0, all, 1, m.length);
        return all;
    }

    public void Initialize(Structs.CoordSystem target) {
        par.initialize();
        encrypt = false;
        limitYear = limitMonth = limitDay = 0;
        if (target != null) target.initialize();
    }

    /** The live parameters of this file (a reference, not a copy). */
    public long GetCoordinateSystemPar() {
        return Heap.ref(par);
    }

    public void SetCoordinateSystemPar(Structs.CoordSystem cs) {
        par.copyFrom(cs);
    }

    public boolean Save() {
        return encrypt ? Save_EP(fileName) : Save_SP(fileName);
    }

    public boolean Read() {
        return encrypt ? Read_EP(fileName) : Read_SP(fileName);
    }

    public boolean Save_SP(String file) {
        try {
            write(file, toXml(par, false));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads a .SP file; a file that turns out to be encrypted is read as .EP. */
    public boolean Read_SP(String file) {
        try {
            byte[] data = readAll(file);
            if (isEncrypted(data)) return Read_EP(file);
            fromXml(data, par, false);
            encrypt = false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean Save_EP(String file) {
        if (password == null || password.isEmpty()) return false;
        try {
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[16], key = new byte[16];
            random.nextBytes(salt);
            random.nextBytes(key);
            String adv = passwordAdvance == null || passwordAdvance.isEmpty() ? "-"
                    : b64(seal(derive(passwordAdvance, salt), key));
            String text = EP_MAGIC + "\n" + b64(salt) + "\n" + b64(seal(derive(password, salt), key)) + "\n" + adv + "\n"
                    + b64(seal(key, toXml(par, true))) + "\n" + b64(seal(derive(EP_MAGIC, salt), key)) + "\n";
            write(file, text.getBytes(StandardCharsets.US_ASCII));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean Read_EP(String file) {
        try {
            byte[] data = readAll(file);
            if (!isEncrypted(data)) return Read_SP(file);
            String[] lines = new String(data, StandardCharsets.US_ASCII).split("\n");
            byte[] salt = unb64(lines[1]);
            byte[] key = null;
            boolean advanced = false;
            if (!lines[3].equals("-") && passwordAdvance != null && !passwordAdvance.isEmpty()) {
                key = open(derive(passwordAdvance, salt), unb64(lines[3]));
                advanced = key != null;
            }
            if (key == null && password != null && !password.isEmpty()) key = open(derive(password, salt), unb64(lines[2]));
            else if (key == null && (passwordAdvance == null || passwordAdvance.isEmpty()) && lines.length > 5)
                key = open(derive(EP_MAGIC, salt), unb64(lines[5]));
            if (key == null) return false;
            byte[] xml = open(key, unb64(lines[4]));
            if (xml == null) return false;
            fromXml(xml, par, true);
            encrypt = !advanced;
            if (advanced) limitYear = limitMonth = limitDay = 0;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public String GetFileName() {
        return fileName;
    }

    public void SetFileName(String name) {
        fileName = name == null ? "" : name;
    }

    public boolean IsEncrypt() {
        return encrypt;
    }

    public void SetEncrypt(boolean b) {
        encrypt = b;
    }

    public void SetPassword(String s) {
        password = s;
    }

    public void SetPassword_Advance(String s) {
        passwordAdvance = s;
    }

    public void SetLimitDate(int y, int m, int d) {
        limitYear = y;
        limitMonth = m;
        limitDay = d;
    }

    public int GetLimitYear() {
        return limitYear;
    }

    public int GetLimitMonth() {
        return limitMonth;
    }

    public int GetLimitDay() {
        return limitDay;
    }

    // ---- XML

    private byte[] toXml(Structs.CoordSystem c, boolean withLimit) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element head = doc.createElement("HEAD");
        doc.appendChild(head);
        Element cs = doc.createElement("CoordinateSystem");
        head.appendChild(cs);
        cs.setAttribute("Version", "1");
        cs.setAttribute("Name", c.strName);
        Element e = child(doc, cs, "Ellipsoid");
        e.setAttribute("Name", c.ellipsoidPar.strName);
        put(e, "A", c.ellipsoidPar.da);
        put(e, "F", c.ellipsoidPar.df);
        Structs.Projection p = c.projectPar;
        e = child(doc, cs, "Projection");
        put(e, "Type", p.nType);
        put(e, "South", p.bSouth);
        put(e, "CentralMeridian", p.dCentralMeridian);
        put(e, "Tx", p.dTx);
        put(e, "Ty", p.dTy);
        put(e, "K", p.dTK);
        put(e, "ProjectionHeight", p.dProjectionHeight);
        put(e, "ReferenceLatitude", p.dReferenceLatitude);
        put(e, "Parallel1", p.dParallel1);
        put(e, "Parallel2", p.dParallel2);
        put(e, "Azimuth", p.dAzimuth);
        put(e, "GridAngle", p.dGridAngle);
        Structs.Seven s = c.sevenPar;
        e = child(doc, cs, "SevenParameter");
        put(e, "Use", s.bUse);
        put(e, "Mode", s.nMode);
        put(e, "DX", s.ddX);
        put(e, "DY", s.ddY);
        put(e, "DZ", s.ddZ);
        put(e, "RX", s.dRX);
        put(e, "RY", s.dRY);
        put(e, "RZ", s.dRZ);
        put(e, "K", s.dK);
        Structs.Four f = c.fourPar;
        e = child(doc, cs, "FourParameter");
        put(e, "Use", f.bUse);
        put(e, "Cx", f.dCx);
        put(e, "Cy", f.dCy);
        put(e, "Ca", f.dCa);
        put(e, "Ck", f.dCk);
        put(e, "Orgx", f.dOrgx);
        put(e, "Orgy", f.dOrgy);
        Structs.HeightFitting h = c.heightFittingPar;
        e = child(doc, cs, "HeightFitting");
        put(e, "Use", h.bUse);
        put(e, "A0", h.a0);
        put(e, "A1", h.a1);
        put(e, "A2", h.a2);
        put(e, "A3", h.a3);
        put(e, "A4", h.a4);
        put(e, "A5", h.a5);
        put(e, "X0", h.x0);
        put(e, "Y0", h.y0);
        Structs.Vertical v = c.verPar;
        e = child(doc, cs, "VerticalBalancing");
        put(e, "Use", v.bUse);
        put(e, "Mode", v.nMode);
        put(e, "DH", v.ddH);
        put(e, "NorthSlope", v.dNorthSlope);
        put(e, "EastSlope", v.dEastSlope);
        put(e, "Orgx", v.dOrgx);
        put(e, "Orgy", v.dOrgy);
        Structs.Correct k = c.correctPar;
        e = child(doc, cs, "Correct");
        put(e, "Use", k.bUse);
        put(e, "DX", k.ddx);
        put(e, "DY", k.ddy);
        put(e, "DH", k.ddh);
        Structs.Geoid g = c.geoidPar;
        e = child(doc, cs, "Geoid");
        put(e, "Use", g.bUse);
        put(e, "Mode", g.nGeoidMode);
        e.setAttribute("File", g.szGeoidFile);
        put(e, "LatitudeOffset", g.dLatitudeOffset);
        put(e, "LongitudeOffset", g.dLongitudeOffset);
        put(e, "HeightOffset", g.dHeightOffset);
        Structs.Itrf t = c.iTRFPar;
        e = child(doc, cs, "ITRF");
        put(e, "Use", t.bUse);
        put(e, "Type", t.nType);
        put(e, "SrcEph", t.dSrcEph);
        put(e, "InputVelocity", t.bInputVelocity);
        put(e, "VelocityX", t.dVelocityX);
        put(e, "VelocityY", t.dVelocityY);
        put(e, "VelocityZ", t.dVelocityZ);
        if (withLimit) {
            e = child(doc, cs, "Limit");
            put(e, "Year", limitYear);
            put(e, "Month", limitMonth);
            put(e, "Day", limitDay);
        }
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.INDENT, "yes");
        tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tr.transform(new DOMSource(doc), new StreamResult(out));
        return out.toByteArray();
    }

    private void fromXml(byte[] data, Structs.CoordSystem target, boolean withLimit) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
        NodeList list = doc.getElementsByTagName("CoordinateSystem");
        if (list.getLength() == 0) throw new IOException("no CoordinateSystem element");
        Element cs = (Element) list.item(0);
        Structs.CoordSystem c = new Structs.CoordSystem();
        c.strName = cs.getAttribute("Name");
        Element e = find(cs, "Ellipsoid");
        if (e != null) {
            c.ellipsoidPar.strName = e.getAttribute("Name");
            c.ellipsoidPar.da = d(e, "A");
            c.ellipsoidPar.df = d(e, "F");
        }
        if ((e = find(cs, "Projection")) != null) {
            Structs.Projection p = c.projectPar;
            p.nType = i(e, "Type");
            p.bSouth = b(e, "South");
            p.dCentralMeridian = d(e, "CentralMeridian");
            p.dTx = d(e, "Tx");
            p.dTy = d(e, "Ty");
            p.dTK = d(e, "K");
            p.dProjectionHeight = d(e, "ProjectionHeight");
            p.dReferenceLatitude = d(e, "ReferenceLatitude");
            p.dParallel1 = d(e, "Parallel1");
            p.dParallel2 = d(e, "Parallel2");
            p.dAzimuth = d(e, "Azimuth");
            p.dGridAngle = d(e, "GridAngle");
        }
        if ((e = find(cs, "SevenParameter")) != null) {
            Structs.Seven s = c.sevenPar;
            s.bUse = b(e, "Use");
            s.nMode = i(e, "Mode");
            s.ddX = d(e, "DX");
            s.ddY = d(e, "DY");
            s.ddZ = d(e, "DZ");
            s.dRX = d(e, "RX");
            s.dRY = d(e, "RY");
            s.dRZ = d(e, "RZ");
            s.dK = d(e, "K");
        }
        if ((e = find(cs, "FourParameter")) != null) {
            Structs.Four f = c.fourPar;
            f.bUse = b(e, "Use");
            f.dCx = d(e, "Cx");
            f.dCy = d(e, "Cy");
            f.dCa = d(e, "Ca");
            f.dCk = d(e, "Ck");
            f.dOrgx = d(e, "Orgx");
            f.dOrgy = d(e, "Orgy");
        }
        if ((e = find(cs, "HeightFitting")) != null) {
            Structs.HeightFitting h = c.heightFittingPar;
            h.bUse = b(e, "Use");
            h.a0 = d(e, "A0");
            h.a1 = d(e, "A1");
            h.a2 = d(e, "A2");
            h.a3 = d(e, "A3");
            h.a4 = d(e, "A4");
            h.a5 = d(e, "A5");
            h.x0 = d(e, "X0");
            h.y0 = d(e, "Y0");
        }
        if ((e = find(cs, "VerticalBalancing")) != null) {
            Structs.Vertical v = c.verPar;
            v.bUse = b(e, "Use");
            v.nMode = i(e, "Mode");
            v.ddH = d(e, "DH");
            v.dNorthSlope = d(e, "NorthSlope");
            v.dEastSlope = d(e, "EastSlope");
            v.dOrgx = d(e, "Orgx");
            v.dOrgy = d(e, "Orgy");
        }
        if ((e = find(cs, "Correct")) != null) {
            Structs.Correct k = c.correctPar;
            k.bUse = b(e, "Use");
            k.ddx = d(e, "DX");
            k.ddy = d(e, "DY");
            k.ddh = d(e, "DH");
        }
        if ((e = find(cs, "Geoid")) != null) {
            Structs.Geoid g = c.geoidPar;
            g.bUse = b(e, "Use");
            g.nGeoidMode = i(e, "Mode");
            g.szGeoidFile = e.getAttribute("File");
            g.dLatitudeOffset = d(e, "LatitudeOffset");
            g.dLongitudeOffset = d(e, "LongitudeOffset");
            g.dHeightOffset = d(e, "HeightOffset");
        }
        if ((e = find(cs, "ITRF")) != null) {
            Structs.Itrf t = c.iTRFPar;
            t.bUse = b(e, "Use");
            t.nType = i(e, "Type");
            t.dSrcEph = d(e, "SrcEph");
            t.bInputVelocity = b(e, "InputVelocity");
            t.dVelocityX = d(e, "VelocityX");
            t.dVelocityY = d(e, "VelocityY");
            t.dVelocityZ = d(e, "VelocityZ");
        }
        if (withLimit && (e = find(cs, "Limit")) != null) {
            limitYear = i(e, "Year");
            limitMonth = i(e, "Month");
            limitDay = i(e, "Day");
        }
        target.copyFrom(c);
    }

    private static Element child(Document doc, Element parent, String name) {
        Element e = doc.createElement(name);
        parent.appendChild(e);
        return e;
    }

    private static Element find(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(name)) return (Element) n;
        return null;
    }

    private static void put(Element e, String name, double v) {
        e.setAttribute(name, Double.toString(v));
    }

    private static void put(Element e, String name, int v) {
        e.setAttribute(name, Integer.toString(v));
    }

    private static void put(Element e, String name, boolean v) {
        e.setAttribute(name, v ? "1" : "0");
    }

    private static double d(Element e, String name) {
        String s = e.getAttribute(name);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static int i(Element e, String name) {
        String s = e.getAttribute(name);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static boolean b(Element e, String name) {
        return e.getAttribute(name).equals("1");
    }

    // ---- file and crypto

    private static void write(String file, byte[] data) throws IOException {
        File f = new File(file);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    private static byte[] readAll(String file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static boolean isEncrypted(byte[] data) {
        byte[] m = EP_MAGIC.getBytes(StandardCharsets.US_ASCII);
        if (data.length < m.length) return false;
        for (int i = 0; i < m.length; i++) if (data[i] != m[i]) return false;
        return true;
    }

    private static byte[] derive(String pw, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(pw.toCharArray(), salt, 4096, 128);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    private static byte[] seal(byte[] key, byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] ct = c.doFinal(plain);
        byte[] out = new byte[iv.length + ct.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(ct, 0, out, iv.length, ct.length);
        return out;
    }

    /** Decrypts, or null when the key is wrong. */
    private static byte[] open(byte[] key, byte[] sealed) {
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
            return c.doFinal(sealed, 12, sealed.length - 12);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static String b64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    private static byte[] unb64(String s) {
        return Base64.decode(s.trim(), Base64.NO_WRAP);
    }
}
