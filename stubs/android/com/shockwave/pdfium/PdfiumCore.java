// Stand-in for pdfium-android's PdfiumCore (not served by any registry; the project keeps its own copy of the
// document classes as PdfDocument / PdfDocument.Meta / PdfDocument.Bookmark). There is no native pdfium here: a document is read in Java
// from the file's bytes - the page count (the page tree's /Count, else the /Type /Page objects), the /Info
// entries (title, author, subject, keywords, creator, producer, creation and modification dates) and the
// outline (/Outlines: titles and target page numbers). Objects inside compressed object streams are not
// read, so such a file may show fewer details.
package com.shockwave.pdfium;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps one Parsed record per PdfDocument in a weak map, guarded by the class lock. newDocument
 * reads the whole file into a Latin-1 string, indexes each "N G obj ... endobj" body by object
 * number, and walks the catalog's page tree for the page order. The getters then read only that
 * record. closeDocument drops the record and closes the descriptor.
 */
public class PdfiumCore {
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
	private static final Map<PdfDocument, Parsed> documents = new WeakHashMap<PdfDocument, Parsed>();
	private static long nextHandle = 1;

	static class Parsed {
		String text;
		int pageCount;
		final Map<Integer, String> objects = new HashMap<Integer, String>();
		final List<Integer> pageObjects = new ArrayList<Integer>();
	}

	/**
	 * The context is ignored; nothing in this stub draws pages.
	 */
	public PdfiumCore(Context context) {
	}

	/** Reads the document; throws IOException when the file is not a PDF. */
	public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
		FileInputStream in = new FileInputStream(fd.getFileDescriptor());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[64 * 1024];
		int n;
		while ((n = in.read(buf)) > 0)
			bytes.write(buf, 0, n);
		Parsed p = new Parsed();
		p.text = new String(bytes.toByteArray(), LATIN1);
		if (!p.text.startsWith("%PDF"))
			throw new IOException("File is not a PDF");
		Matcher m = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL).matcher(p.text);
		while (m.find())
			p.objects.put(Integer.parseInt(m.group(1)), m.group(2));
		collectPages(p);
		p.pageCount = p.pageObjects.size();
		if (p.pageCount == 0) {
			Matcher c = Pattern.compile("/Type\\s*/Pages\\b[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages\\b").matcher(p.text);
			while (c.find())
				p.pageCount = Math.max(p.pageCount, Integer.parseInt(c.group(1) != null ? c.group(1) : c.group(2)));
		}
		if (p.pageCount == 0) {
			Matcher c = Pattern.compile("/Type\\s*/Page\\b").matcher(p.text);
			while (c.find())
				p.pageCount++;
		}
		PdfDocument doc = new PdfDocument();
		doc.parcelFileDescriptor = fd;
		synchronized (PdfiumCore.class) {
			// mNativeDocPtr is only a running counter here, not a handle to a native pdfium
			// document.
			doc.mNativeDocPtr = nextHandle++;
			documents.put(doc, p);
		}
		return doc;
	}

	public int getPageCount(PdfDocument doc) {
		Parsed p = parsed(doc);
		return p == null ? 0 : p.pageCount;
	}

	public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
		PdfDocument.Meta meta = new PdfDocument.Meta();
		Parsed p = parsed(doc);
		if (p == null)
			return meta;
		String info = null;
		Matcher m = Pattern.compile("/Info\\s+(\\d+)\\s+\\d+\\s+R").matcher(p.text);
		String infoBody = null;
		while (m.find())
			infoBody = p.objects.get(Integer.parseInt(m.group(1)));
		info = infoBody != null ? infoBody : "";
		meta.title = entry(info, "Title");
		meta.author = entry(info, "Author");
		meta.subject = entry(info, "Subject");
		meta.keywords = entry(info, "Keywords");
		meta.creator = entry(info, "Creator");
		meta.producer = entry(info, "Producer");
		meta.creationDate = entry(info, "CreationDate");
		meta.modDate = entry(info, "ModDate");
		return meta;
	}

	public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
		List<PdfDocument.Bookmark> top = new ArrayList<PdfDocument.Bookmark>();
		Parsed p = parsed(doc);
		if (p == null)
			return top;
		Matcher m = Pattern.compile("/Outlines\\s+(\\d+)\\s+\\d+\\s+R").matcher(p.text);
		if (!m.find())
			return top;
		String outlines = p.objects.get(Integer.parseInt(m.group(1)));
		Integer first = ref(outlines, "First");
		readSiblings(p, first, top, new HashSet<Integer>());
		return top;
	}

	public void closeDocument(PdfDocument doc) {
		synchronized (PdfiumCore.class) {
			documents.remove(doc);
		}
		try {
			if (doc.parcelFileDescriptor != null)
				doc.parcelFileDescriptor.close();
		} catch (IOException ignored) {
		}
	}

	private static Parsed parsed(PdfDocument doc) {
		synchronized (PdfiumCore.class) {
			return doc == null ? null : documents.get(doc);
		}
	}

	private static void readSiblings(Parsed p, Integer id, List<PdfDocument.Bookmark> into, Set<Integer> seen) {
		while (id != null && seen.add(id)) {
			String body = p.objects.get(id);
			if (body == null)
				return;
			PdfDocument.Bookmark item = new PdfDocument.Bookmark();
			item.title = entry(body, "Title");
			item.pageIdx = targetPage(p, body);
			// mNativePtr holds the outline item's PDF object number, not a native bookmark pointer
			// as in the library.
			item.mNativePtr = id;
			readSiblings(p, ref(body, "First"), item.getChildren(), seen);
			into.add(item);
			id = ref(body, "Next");
		}
	}

	private static long targetPage(Parsed p, String body) {
		Matcher m = Pattern.compile("/(?:Dest|D)\\s*\\[\\s*(\\d+)\\s+\\d+\\s+R").matcher(body);
		if (m.find()) {
			int idx = p.pageObjects.indexOf(Integer.parseInt(m.group(1)));
			return Math.max(0, idx);
		}
		Matcher a = Pattern.compile("/A\\s+(\\d+)\\s+\\d+\\s+R").matcher(body);
		if (a.find()) {
			String action = p.objects.get(Integer.parseInt(a.group(1)));
			if (action != null)
				return targetPage(p, action);
		}
		return 0;
	}

	/** Page objects in reading order, from the catalog's page tree. */
	private static void collectPages(Parsed p) {
		Matcher root = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R").matcher(p.text);
		if (!root.find())
			return;
		String catalog = p.objects.get(Integer.parseInt(root.group(1)));
		Integer pages = ref(catalog, "Pages");
		walk(p, pages, new HashSet<Integer>());
	}

	private static void walk(Parsed p, Integer id, Set<Integer> seen) {
		if (id == null || !seen.add(id))
			return;
		String body = p.objects.get(id);
		if (body == null)
			return;
		Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]").matcher(body);
		if (kids.find()) {
			Matcher r = Pattern.compile("(\\d+)\\s+\\d+\\s+R").matcher(kids.group(1));
			while (r.find())
				walk(p, Integer.parseInt(r.group(1)), seen);
		} else if (Pattern.compile("/Type\\s*/Page\\b").matcher(body).find()) {
			p.pageObjects.add(id);
		}
	}

	private static Integer ref(String body, String key) {
		if (body == null)
			return null;
		Matcher m = Pattern.compile("/" + key + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(body);
		return m.find() ? Integer.valueOf(m.group(1)) : null;
	}

	/** A string entry: (literal) with escapes, or <hex>; UTF-16 when it starts with a byte-order mark. */
	private static String entry(String dict, String key) {
		if (dict == null)
			return null;
		Matcher m = Pattern.compile("/" + key + "\\s*(\\(|<(?!<))").matcher(dict);
		if (!m.find())
			return null;
		int i = m.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (m.group(1).equals("<")) {
			StringBuilder hex = new StringBuilder();
			for (; i < dict.length() && dict.charAt(i) != '>'; i++)
				if (Character.digit(dict.charAt(i), 16) >= 0)
					hex.append(dict.charAt(i));
			if (hex.length() % 2 == 1)
				hex.append('0');
			for (int k = 0; k < hex.length(); k += 2)
				out.write(Integer.parseInt(hex.substring(k, k + 2), 16));
		} else {
			int depth = 1;
			for (; i < dict.length(); i++) {
				char c = dict.charAt(i);
				if (c == '\\' && i + 1 < dict.length()) {
					char e = dict.charAt(++i);
					switch (e) {
						case 'n': out.write('\n'); break;
						case 'r': out.write('\r'); break;
						case 't': out.write('\t'); break;
						case 'b': out.write('\b'); break;
						case 'f': out.write('\f'); break;
						default:
							if (e >= '0' && e <= '7') {
								int v = e - '0', k = 0;
								while (k < 2 && i + 1 < dict.length() && dict.charAt(i + 1) >= '0' && dict.charAt(i + 1) <= '7') {
									v = v * 8 + (dict.charAt(++i) - '0');
									k++;
								}
								out.write(v & 0xFF);
							} else if (e != '\n' && e != '\r') {
								out.write(e);
							}
					}
					continue;
				}
				if (c == '(')
					depth++;
				if (c == ')' && --depth == 0)
					break;
				out.write(c);
			}
		}
		byte[] b = out.toByteArray();
		if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)
			return new String(b, 2, b.length - 2, Charset.forName("UTF-16BE"));
		return new String(b, LATIN1);
	}
}
