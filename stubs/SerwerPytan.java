/*
 * ZASTĘPCZY SERWER (stand-in). Prawdziwego serwera aplikacji nie da się tu mieć, więc ten mały
 * serwer na HttpServer z JDK odpowiada na te same adresy, co on: baza pytań, wersja, top 10,
 * media, strony dodawania i zgłaszania pytań oraz ocenianie. Każda odpowiedź jest liczona z danych
 * wczytanych przy starcie z katalogu (domyślnie stubs/dane) i trzymanych w pamięci; nic nie jest
 * zapisywane z powrotem do plików.
 *
 * Uruchomienie z katalogu projektu: java stubs/SerwerPytan.java <port> [katalog_danych]
 * (port 0 wybiera wolny port). Pierwsza wypisana linia podaje adres MAIN_URL.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class SerwerPytan {

	static final String MAIN = "/prawo_jazdy_2013/";
	// kolejność pól jak w imporcie aplikacji (BazaDanych)
	static final int ID = 0, PYTANIE = 1, A = 3, B = 4, C = 5, PRAWIDLOWA = 6, DODANE_PRZEZ = 7,
			EDYTOWANE_PRZEZ = 8, EDYTOWANE = 9, WYJASNIENIE = 14, OCENA = 15, OCENA_ILOSC_GLOSOW = 16;

	static final List<String[]> pytania = new ArrayList<>();
	// katalog (tlo, znaki, video) -> nazwa pliku -> zawartość
	static final Map<String, TreeMap<String, byte[]>> media = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dane = new File(args.length > 1 ? args[1] : "stubs/dane");
		for (String linia : Files.readAllLines(new File(dane, "pytania.txt").toPath(), StandardCharsets.UTF_8))
			if (!linia.isEmpty()) pytania.add(linia.split("<>", -1));
		for (String katalog : new String[] {"tlo", "znaki", "video"})
		{
			TreeMap<String, byte[]> pliki = new TreeMap<>();
			File[] lista = new File(dane, katalog).listFiles();
			if (lista != null) for (File plik : lista) pliki.put(plik.getName(), Files.readAllBytes(plik.toPath()));
			media.put(katalog, pliki);
		}

		HttpServer serwer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		serwer.createContext("/", SerwerPytan::obsluz);
		// aplikacja zostawia otwarte połączenia, więc każde żądanie ma swój wątek
		serwer.setExecutor(Executors.newCachedThreadPool());
		serwer.start();
		System.out.println("http://127.0.0.1:" + serwer.getAddress().getPort() + MAIN);
		System.out.flush();
	}

	static void obsluz(HttpExchange wymiana) throws IOException {
		int status = 200;
		String sciezka = wymiana.getRequestURI().getPath();
		String typ = sciezka.startsWith(MAIN + "media/") && !sciezka.endsWith("/") ? "application/octet-stream"
				: sciezka.endsWith("/dodaj.php") || sciezka.endsWith("/zglos.php") ? "text/html; charset=utf-8"
				: "text/plain; charset=utf-8";
		byte[] odpowiedz;
		try
		{
			Map<String, String> parametry = parametry(wymiana.getRequestURI().getRawQuery());
			if ("POST".equals(wymiana.getRequestMethod()))
				parametry.putAll(parametry(new String(wymiana.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			synchronized (pytania)
			{
				odpowiedz = odpowiedz(sciezka, wymiana.getRequestMethod(), parametry);
			}
		}
		catch (IllegalArgumentException e)
		{
			status = e.getMessage().startsWith("brak") ? 404 : 400;
			odpowiedz = (e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8);
		}
		wymiana.getResponseHeaders().set("Content-Type", typ);
		wymiana.sendResponseHeaders(status, odpowiedz.length);
		OutputStream wyjscie = wymiana.getResponseBody();
		wyjscie.write(odpowiedz);
		wyjscie.close();
	}

	static byte[] odpowiedz(String sciezka, String metoda, Map<String, String> p) {
		for (String katalog : media.keySet())
		{
			String folder = MAIN + "media/" + katalog + "/";
			if (sciezka.equals(folder)) return tekst(lista(media.get(katalog)));
			if (sciezka.startsWith(folder) && media.get(katalog).containsKey(sciezka.substring(folder.length())))
				return media.get(katalog).get(sciezka.substring(folder.length()));
		}
		return tekst(strona(sciezka, metoda, p));
	}

	static byte[] tekst(String tekst) {
		return tekst.getBytes(StandardCharsets.UTF_8);
	}

	static String strona(String sciezka, String metoda, Map<String, String> p) {
		if (sciezka.endsWith("/ocen_pytanie.php")) return ocen(p);
		if (!sciezka.startsWith(MAIN)) throw new IllegalArgumentException("brak strony " + sciezka);
		String s = sciezka.substring(MAIN.length());
		switch (s)
		{
		case "android/download_DB.php": return baza();
		case "version.txt": return wersja() + "," + pytania.size() + "\n";
		case "android/top10users.php": return top10();
		case "android/dodaj.php":
			if (metoda.equals("POST")) return html("Dodano pytanie nr " + dodaj(p) + ".");
			return formularz("dodaj.php", new String[17], "Dodaj pytanie");
		case "android/zglos.php":
			String[] pytanie = znajdz(p.get("id"));
			if (metoda.equals("POST"))
			{
				String autor = wymagane(p, "autor");
				zapisz(pytanie, p);
				pytanie[EDYTOWANE_PRZEZ] = autor;
				pytanie[EDYTOWANE] = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				return html("Zapisano zmiany pytania nr " + pytanie[ID] + ".");
			}
			return formularz("zglos.php?id=" + pytanie[ID], pytanie, "Popraw pytanie nr " + pytanie[ID]);
		}
		throw new IllegalArgumentException("brak pliku " + sciezka);
	}

	static String baza() {
		StringBuilder b = new StringBuilder();
		for (String[] pytanie : pytania) b.append(String.join("<>", pytanie)).append('\n');
		return b.toString();
	}

	// Wersja to suma kontrolna całej bazy, więc każda zmiana pytania ją zmienia.
	static String wersja() {
		CRC32 crc = new CRC32();
		crc.update(baza().getBytes(StandardCharsets.UTF_8));
		return Long.toHexString(crc.getValue());
	}

	static String top10() {
		Map<String, Integer> ile = new TreeMap<>();
		for (String[] pytanie : pytania) ile.merge(pytanie[DODANE_PRZEZ], 1, Integer::sum);
		List<Map.Entry<String, Integer>> kolejnosc = new ArrayList<>(ile.entrySet());
		kolejnosc.sort((x, y) -> y.getValue() - x.getValue());
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kolejnosc.size() && i < 10; i++)
			b.append(i + 1).append(". ").append(kolejnosc.get(i).getKey()).append(" - ").append(kolejnosc.get(i).getValue()).append(" pytań\n");
		return b.toString();
	}

	static String lista(TreeMap<String, byte[]> pliki) {
		List<String> pola = new ArrayList<>();
		for (Map.Entry<String, byte[]> plik : pliki.entrySet())
		{
			pola.add(plik.getKey());
			pola.add(String.valueOf(plik.getValue().length));
		}
		return String.join("<>", pola) + "\n";
	}

	// ocena 1-5 dodana do sumy; z "z" zastępuje poprzednią ocenę tego samego głosującego
	static String ocen(Map<String, String> p) {
		String[] pytanie = znajdz(p.get("id"));
		int na = ocena(wymagane(p, "na"));
		int ocena = Integer.parseInt(pytanie[OCENA]) + na;
		int glosow = Integer.parseInt(pytanie[OCENA_ILOSC_GLOSOW]);
		if (p.containsKey("z")) ocena -= ocena(p.get("z"));
		else glosow++;
		pytanie[OCENA] = String.valueOf(ocena);
		pytanie[OCENA_ILOSC_GLOSOW] = String.valueOf(glosow);
		return "OK " + pytanie[ID] + " " + ocena + "/" + glosow + "\n";
	}

	static int ocena(String tekst) {
		try
		{
			float wartosc = Float.parseFloat(tekst);
			if (wartosc >= 1 && wartosc <= 5 && wartosc == (int) wartosc) return (int) wartosc;
		}
		catch (NumberFormatException e) {}
		throw new IllegalArgumentException("zla ocena: " + tekst);
	}

	static String[] znajdz(String id) {
		for (String[] pytanie : pytania) if (pytanie[ID].equals(id)) return pytanie;
		throw new IllegalArgumentException("brak pytania " + id);
	}

	static int dodaj(Map<String, String> p) {
		int nastepne = 1;
		for (String[] pytanie : pytania) nastepne = Math.max(nastepne, Integer.parseInt(pytanie[ID]) + 1);
		String[] nowe = new String[17];
		java.util.Arrays.fill(nowe, "");
		nowe[ID] = String.valueOf(nastepne);
		nowe[DODANE_PRZEZ] = wymagane(p, "autor");
		nowe[EDYTOWANE] = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		nowe[OCENA] = "0";
		nowe[OCENA_ILOSC_GLOSOW] = "0";
		zapisz(nowe, p);
		pytania.add(nowe);
		return nastepne;
	}

	// Pola z formularza; odpowiedź TAK/NIE albo A/B/C, jak ją rozpoznaje aplikacja.
	static void zapisz(String[] pytanie, Map<String, String> p) {
		String prawidlowa = wymagane(p, "prawidlowa").toUpperCase();
		if (!prawidlowa.matches("TAK|NIE|A|B|C")) throw new IllegalArgumentException("zla odpowiedz: " + prawidlowa);
		pytanie[PYTANIE] = wymagane(p, "pytanie");
		pytanie[PRAWIDLOWA] = prawidlowa;
		pytanie[A] = p.getOrDefault("a", "");
		pytanie[B] = p.getOrDefault("b", "");
		pytanie[C] = p.getOrDefault("c", "");
		pytanie[WYJASNIENIE] = p.getOrDefault("wyjasnienie", "");
	}

	static String wymagane(Map<String, String> p, String nazwa) {
		String wartosc = p.get(nazwa);
		if (wartosc == null || wartosc.trim().isEmpty()) throw new IllegalArgumentException("puste pole " + nazwa);
		return wartosc;
	}

	static String formularz(String akcja, String[] pytanie, String tytul) {
		StringBuilder b = new StringBuilder("<h3>" + tytul + "</h3><form method=\"post\" action=\"" + akcja + "\">");
		String[][] pola = {{"pytanie", "Pytanie"}, {"a", "A"}, {"b", "B"}, {"c", "C"},
				{"prawidlowa", "Prawidłowa (TAK, NIE, A, B, C)"}, {"wyjasnienie", "Wyjaśnienie"}, {"autor", "Twój nick"}};
		int[] kolumny = {PYTANIE, A, B, C, PRAWIDLOWA, WYJASNIENIE, -1};
		for (int i = 0; i < pola.length; i++)
		{
			String wartosc = kolumny[i] < 0 || pytanie[kolumny[i]] == null ? "" : pytanie[kolumny[i]];
			b.append("<p>").append(pola[i][1]).append("<br><input name=\"").append(pola[i][0]).append("\" value=\"")
					.append(wartosc.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"></p>");
		}
		return html(b.append("<input type=\"submit\" value=\"Wyślij\"></form>").toString());
	}

	static String html(String tresc) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + tresc + "</body></html>\n";
	}

	// Wartości nie mogą rozbić formatu bazy: bez "<>" i bez nowych linii.
	static Map<String, String> parametry(String zapytanie) {
		Map<String, String> p = new HashMap<>();
		if (zapytanie == null) return p;
		for (String para : zapytanie.split("&"))
		{
			int rowna = para.indexOf('=');
			if (rowna < 0) continue;
			String wartosc = URLDecoder.decode(para.substring(rowna + 1), StandardCharsets.UTF_8);
			p.put(URLDecoder.decode(para.substring(0, rowna), StandardCharsets.UTF_8), wartosc.replace("<>", " ").replaceAll("[\r\n]+", " ").trim());
		}
		return p;
	}
}
