/*
 * Stand-in for the order server and the ledger server, which can't be had here. A small HTTPS server
 * (JDK com.sun.net.httpserver) keeping its state in memory, seeded from stubs/data.json:
 *   port 1101  /mobileapp/orderapp/v4/index.php (the form field "action" picks the job),
 *              /mobileapp/orderapp/v4/order_dwn.php, /mobileapp/orderapp/v4/unlink.php
 *   port 443   /sitemgr/mobile/order/crate/balance.php, crate.php, unlink.php
 * Its key and certificate (for the host names of stubs/hosts) are in tls.p12 beside the data file,
 * password "changeit"; a JVM that calls it trusts that file as its trust store.
 * Files it builds (order sheets, ledgers) are served by GET under .../files/ until unlinked.
 * Run by hand: java stubs/server/coop/amul/stub/StubServer.java [data file]
 */
package coop.amul.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's POST requests by path: serve builds each reply while holding the server's lock
 * and writes it after releasing it, index.php requests go through action, which picks a handler by
 * the "action" form field, and a path it does not know gets a 404 with a failure answer. All state
 * lives in the seed map loaded by reset, which the constructor calls, plus the lists and maps
 * beside it; start must be called before any request is served, and stop closes every server that
 * start opened. Order submissions go through store, which records the order and calls adjust to
 * take its total from the user's balance and add its quantities to the user's crate count;
 * retailerOrder first reverses and removes the earlier orders stored for the same user, session,
 * date, vehicle and retailer. Sheets built by orderDownload, balanceLedger and crateLedger are
 * kept under the path part of their link and served by GET until unlink or reset removes them.
 */
public class StubServer {

    private static final String ORDER_PATH = "/mobileapp/orderapp/v4/";
    private static final String LEDGER_PATH = "/sitemgr/mobile/order/crate/";

    private final String dataFile;
    private final List<HttpServer> servers = new ArrayList<>();
    private Map<String, Object> data;
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, String>> locations = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> files = new HashMap<>();
    private final Map<String, BigDecimal> returnedCrates = new HashMap<>();
    private int nextRetailer = 1;
    private String latestVersion;

    public StubServer(String dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? args[0] : "stubs/data.json");
        server.start(1101, 443);
        System.out.println("Stub server on ports 1101 and 443");
    }

    /** Forgets all that was stored and reloads the seed data. */
    public synchronized void reset() throws IOException {
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        orders.clear();
        locations.clear();
        tokens.clear();
        files.clear();
        returnedCrates.clear();
        latestVersion = (String) data.get("latest_version");
        nextRetailer = list("retailers").size() + 1;
    }

    public void start(int orderPort, int ledgerPort) throws IOException {
        SSLContext tls;
        try (InputStream in = Files.newInputStream(Paths.get(dataFile).resolveSibling("tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, "changeit".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        for (int port : new int[]{orderPort, ledgerPort}) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** Publishes a new app version: getLatestVersion answers it from now on. */
    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** The device token that updateDeviceID last stored for the user, or null. */
    public synchronized String token(String uId) {
        return tokens.get(uId);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            if ("GET".equals(exchange.getRequestMethod())) {
                String file = files.get(path);
                status = file == null ? 404 : 200;
                body = (file == null ? "Not found" : file).getBytes(StandardCharsets.UTF_8);
                type = "text/csv; charset=utf-8";
            } else {
                Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
                String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
                Map<String, Object> answer;
                if (path.equals(ORDER_PATH + "index.php")) {
                    answer = action(form);
                } else if (path.equals(ORDER_PATH + "order_dwn.php")) {
                    answer = orderDownload(form, base);
                } else if (path.equals(LEDGER_PATH + "balance.php")) {
                    answer = balanceLedger(form, base);
                } else if (path.equals(LEDGER_PATH + "crate.php")) {
                    answer = crateLedger(form, base);
                } else if (path.equals(ORDER_PATH + "unlink.php") || path.equals(LEDGER_PATH + "unlink.php")) {
                    answer = unlink(form);
                } else {
                    answer = null;
                }
                if (answer == null) {
                    status = 404;
                    answer = fail("Unknown request " + path);
                }
                body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private Map<String, Object> action(Map<String, String> form) {
        String action = get(form, "action");
        switch (action) {
            case "login":
                return login(form);
            case "getRetailer":
                return getRetailer(form);
            case "prdGrpList":
                return productGroupList(form);
            case "getVehicle":
                return getVehicle(form);
            case "getLatestVersion":
                return ok("").with("latest_version", latestVersion);
            case "updateDeviceID":
                tokens.put(get(form, "u_id"), get(form, "FireToken"));
                return ok("Device id updated");
            case "saveOrder":
                return saveOrder(form);
            case "retailerOrder":
                return retailerOrder(form);
            case "getServerOrder":
                return getServerOrder(form);
            case "repeatOrder":
                return repeatOrder(form);
            case "checkBalance":
                return checkBalance(form);
            case "changePass":
                return changePassword(form);
            case "add_retailer":
                return addRetailer(form);
            case "locateRetailerLatLong":
                return locateRetailer(form);
            case "locatedRetailerLatLong":
                return locatedRetailers(form);
            default:
                return fail("Unknown action " + action);
        }
    }

    // ---------------------------------------------------------------- users and masters

    private Map<String, Object> login(Map<String, String> form) {
        Map<String, Object> user = null;
        for (Map<String, Object> u : list("users")) {
            if (u.get("name").equals(get(form, "username"))) {
                user = u;
            }
        }
        if (user == null || !user.get("password").equals(get(form, "password"))) {
            return fail("Invalid user name or password");
        }
        Answer answer = ok("Login successfully");
        for (String key : new String[]{"u_id", "u_name", "type", "plant", "splant", "branch_name", "balance", "crate",
                "credit_exp", "credit_limit", "crate_o"}) {
            answer.with(key, user.get(key));
        }
        String uId = (String) user.get("u_id");
        return answer.with("group", groups()).with("product", products()).with("vehicle", vehicles(uId))
                .with("main", list("main")).with("sub", list("sub")).with("retailer", retailersOf(uId));
    }

    private Map<String, Object> user(String uId) {
        for (Map<String, Object> u : list("users")) {
            if (u.get("u_id").equals(uId)) {
                return u;
            }
        }
        return null;
    }

    private List<Map<String, Object>> groups() {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> g : list("groups")) {
            groups.add(new Answer().with("code", g.get("code")).with("name", g.get("name")));
        }
        return groups;
    }

    private List<Map<String, Object>> products() {
        List<Map<String, Object>> products = new ArrayList<>();
        for (Map<String, Object> p : list("products")) {
            Map<String, Object> product = new LinkedHashMap<>(p);
            product.put("g_name", group((String) p.get("g_code")).get("name"));
            products.add(product);
        }
        return products;
    }

    private Map<String, Object> group(String code) {
        for (Map<String, Object> g : list("groups")) {
            if (g.get("code").equals(code)) {
                return g;
            }
        }
        return new HashMap<>();
    }

    private Map<String, Object> product(String code) {
        for (Map<String, Object> p : list("products")) {
            if (p.get("p_code").equals(code)) {
                return p;
            }
        }
        return new HashMap<>();
    }

    private List<Map<String, Object>> vehicles(String uId) {
        List<Map<String, Object>> vehicles = new ArrayList<>();
        Object own = ((Map<String, Object>) data.get("vehicles")).get(uId);
        if (own != null) {
            for (Object no : (List<Object>) own) {
                vehicles.add(new Answer().with("no", no));
            }
        }
        return vehicles;
    }

    private List<Map<String, Object>> retailersOf(String uId) {
        List<Map<String, Object>> retailers = new ArrayList<>();
        for (Map<String, Object> r : list("retailers")) {
            if (r.get("ada_code").equals(uId)) {
                Map<String, Object> retailer = new LinkedHashMap<>(r);
                retailer.remove("ada_code");
                retailers.add(retailer);
            }
        }
        return retailers;
    }

    private Map<String, Object> getRetailer(Map<String, String> form) {
        if (user(get(form, "ada_code")) == null) {
            return fail("Unknown user");
        }
        return ok("").with("retailer", retailersOf(get(form, "ada_code")));
    }

    private Map<String, Object> productGroupList(Map<String, String> form) {
        if (user(get(form, "u_id")) == null) {
            return fail("Unknown user");
        }
        return ok("").with("group", groups()).with("product", products());
    }

    private Map<String, Object> getVehicle(Map<String, String> form) {
        if (user(get(form, "u_id")) == null) {
            return fail("Unknown user");
        }
        return ok("").with("vehicle", vehicles(get(form, "u_id")));
    }

    private Map<String, Object> checkBalance(Map<String, String> form) {
        Map<String, Object> user = user(get(form, "u_id"));
        if (user == null) {
            return fail("Unknown user");
        }
        Answer answer = ok("");
        for (String key : new String[]{"balance", "crate", "credit_exp", "credit_limit", "crate_o"}) {
            answer.with(key, user.get(key));
        }
        return answer;
    }

    private Map<String, Object> changePassword(Map<String, String> form) {
        Map<String, Object> user = user(get(form, "u_id"));
        if (user == null || !user.get("password").equals(get(form, "old_pass"))) {
            return fail("Old password is wrong");
        }
        if (get(form, "pass").isEmpty()) {
            return fail("New password is empty");
        }
        user.put("password", get(form, "pass"));
        return ok("Password changed successfully").with("pass", get(form, "pass"));
    }

    private static final String[] RETAILER_FIELDS = {"main_cat", "sub_cat", "retailer_name", "contact_person", "shop_no",
            "mobile_no", "pan_no", "tin_no", "city", "address", "sap_code", "email", "pincode", "contact_no", "ord_type"};

    private Map<String, Object> addRetailer(Map<String, String> form) {
        String uId = get(form, "ada_code");
        if (user(uId) == null) {
            return fail("Unknown user");
        }
        if (get(form, "retailer_name").isEmpty()) {
            return fail("Retailer name is required");
        }
        Map<String, Object> retailer = null;
        String code = get(form, "code");
        for (Map<String, Object> r : list("retailers")) {
            if (r.get("retailer_code").equals(code) && r.get("ada_code").equals(uId)) {
                retailer = r;
            }
        }
        if (retailer == null) {
            code = String.format("R%04d", nextRetailer++);
            retailer = new LinkedHashMap<>();
            retailer.put("ada_code", uId);
            retailer.put("retailer_code", code);
            list("retailers").add(retailer);
        }
        for (String key : RETAILER_FIELDS) {
            retailer.put(key, get(form, key));
        }
        retailer.put("adhar_no", get(form, "aadhar_no"));
        return ok("Retailer saved successfully").with("code", code);
    }

    private Map<String, Object> locateRetailer(Map<String, String> form) {
        if (user(get(form, "u_id")) == null || get(form, "retailer_code").isEmpty()) {
            return fail("Retailer location not saved");
        }
        Map<String, String> location = new HashMap<>(form);
        locations.removeIf(l -> l.get("u_id").equals(form.get("u_id")) && l.get("retailer_code").equals(form.get("retailer_code")));
        locations.add(location);
        return ok("Location of " + get(form, "retailer_name") + " saved");
    }

    private Map<String, Object> locatedRetailers(Map<String, String> form) {
        List<Object> codes = new ArrayList<>();
        for (Map<String, String> l : locations) {
            if (l.get("u_id").equals(get(form, "u_id"))) {
                codes.add(l.get("retailer_code"));
            }
        }
        return ok("").with("retailer", codes);
    }

    // ---------------------------------------------------------------- orders

    /** A distributor's own order: one per user, session, date and vehicle ("Other" may repeat). */
    private Map<String, Object> saveOrder(Map<String, String> form) {
        Map<String, Object> record = (Map<String, Object>) Json.parse(get(form, "record"));
        String uId = (String) record.get("u_id");
        Map<String, Object> user = user(uId);
        if (user == null) {
            return fail("Unknown user");
        }
        if (!"Other".equalsIgnoreCase((String) record.get("vehicle"))) {
            for (Map<String, Object> o : orders) {
                if (sameSubmission(o, uId, (String) record.get("o_type"), (String) record.get("date"), (String) record.get("vehicle"))) {
                    return fail("An order is already placed for this vehicle");
                }
            }
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> p : (List<Map<String, Object>>) record.get("prd")) {
            Map<String, Object> line = new LinkedHashMap<>(p);
            line.put("amount", number(p.get("p_qty")).multiply(number(p.get("p_price"))).toPlainString());
            lines.add(line);
        }
        store(user, record, "", lines);
        adjust(user, BigDecimal.ZERO, number(record.get("crate")).negate());
        List<Map<String, Object>> detail = new ArrayList<>();
        for (Map<String, Object> line : lines) {
            detail.add(new Answer().with("p_code", line.get("p_code")).with("p_qty", line.get("p_qty")).with("p_price", line.get("p_price")));
        }
        return ok("Order submitted successfully").with("balance", user.get("balance")).with("detail_data", detail);
    }

    /** Retailer orders: a later submission for the same key replaces what an earlier one stored for a retailer. */
    private Map<String, Object> retailerOrder(Map<String, String> form) {
        Map<String, Object> record = (Map<String, Object>) Json.parse(get(form, "record"));
        String uId = (String) record.get("u_id");
        Map<String, Object> user = user(uId);
        if (user == null) {
            return fail("Unknown user");
        }
        List<Map<String, Object>> retailers = (List<Map<String, Object>>) record.get("retailer");
        if (retailers == null || retailers.isEmpty()) {
            return fail("No order to submit");
        }
        for (Map<String, Object> r : retailers) {
            String code = (String) r.get("code");
            for (Map<String, Object> o : new ArrayList<>(orders)) {
                if (sameSubmission(o, uId, (String) record.get("o_type"), (String) record.get("date"), (String) record.get("vehicle"))
                        && o.get("retailer").equals(code)) {
                    adjust(user, (BigDecimal) o.get("total"), ((BigDecimal) o.get("crates")).negate());
                    orders.remove(o);
                }
            }
        }
        // every retailer entry of this submission is kept, two of one retailer among them
        for (Map<String, Object> r : retailers) {
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> p : (List<Map<String, Object>>) r.get("prd")) {
                Map<String, Object> line = new LinkedHashMap<>(p);
                line.put("amount", number(p.get("p_price")).toPlainString());
                lines.add(line);
            }
            store(user, record, (String) r.get("code"), lines);
        }
        String key = uId + "|" + record.get("o_type") + "|" + record.get("date") + "|" + record.get("vehicle");
        BigDecimal before = returnedCrates.put(key, number(record.get("crate")));
        adjust(user, BigDecimal.ZERO, (before == null ? BigDecimal.ZERO : before).subtract(number(record.get("crate"))));
        return ok(retailers.size() + " retailer orders submitted successfully");
    }

    private static boolean sameSubmission(Map<String, Object> o, String uId, String type, String date, String vehicle) {
        return o.get("u_id").equals(uId) && o.get("o_type").equals(type) && o.get("date").equals(date) && o.get("vehicle").equals(vehicle);
    }

    /** Stores an order, takes its value from the user's balance and adds its crates to the user's. */
    private void store(Map<String, Object> user, Map<String, Object> record, String retailer, List<Map<String, Object>> lines) {
        BigDecimal total = BigDecimal.ZERO, crates = BigDecimal.ZERO;
        for (Map<String, Object> line : lines) {
            total = total.add(number(line.get("amount")));
            crates = crates.add(number(line.get("p_qty")));
        }
        Map<String, Object> order = new LinkedHashMap<>();
        for (String key : new String[]{"u_id", "o_type", "date", "plant", "vehicle"}) {
            order.put(key, record.get(key) == null ? "" : record.get(key));
        }
        order.put("retailer", retailer);
        order.put("lines", lines);
        order.put("total", total);
        order.put("crates", crates);
        orders.add(order);
        adjust(user, total.negate(), crates);
    }

    private static void adjust(Map<String, Object> user, BigDecimal amount, BigDecimal crates) {
        user.put("balance", number(user.get("balance")).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        user.put("crate", number(user.get("crate")).add(crates).stripTrailingZeros().toPlainString());
    }

    private List<Map<String, Object>> ordersFor(String uId, String type, String date, String vehicle) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (sameSubmission(o, uId, type, date, vehicle)) {
                found.add(o);
            }
        }
        return found;
    }

    private String retailerName(String uId, String code) {
        for (Map<String, Object> r : list("retailers")) {
            if (r.get("retailer_code").equals(code) && r.get("ada_code").equals(uId)) {
                return (String) r.get("retailer_name");
            }
        }
        return "";
    }

    /** Order lines as the server's grid shows them: a row per retailer (the user for its own orders). */
    private List<Map<String, Object>> gridLines(String uId, String type, String date, String vehicle) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> o : ordersFor(uId, type, date, vehicle)) {
            String retailer = (String) o.get("retailer");
            String rowCode = retailer.isEmpty() ? uId : retailer;
            String name = retailer.isEmpty() ? (String) user(uId).get("u_name") : retailerName(uId, retailer);
            for (Map<String, Object> line : (List<Map<String, Object>>) o.get("lines")) {
                lines.add(new Answer().with("r_code", rowCode).with("code", line.get("p_code")).with("qty", line.get("p_qty"))
                        .with("pouch", line.get("p_pouch") == null ? "0" : line.get("p_pouch")).with("name", name));
            }
        }
        return lines;
    }

    private Map<String, Object> getServerOrder(Map<String, String> form) {
        List<Map<String, Object>> lines = gridLines(get(form, "u_id"), get(form, "type"), get(form, "date"), get(form, "vehicle"));
        if (lines.isEmpty()) {
            return fail("No order found");
        }
        return ok("").with("data", lines);
    }

    private Map<String, Object> repeatOrder(Map<String, String> form) {
        String uId = get(form, "u_id");
        String type = get(form, "type");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : ordersFor(uId, type, get(form, "date"), get(form, "vehicle"))) {
            if (!((String) o.get("retailer")).isEmpty()) {
                found.add(o);
            }
        }
        if (found.isEmpty()) {
            return fail("No order found for this date and vehicle");
        }
        Calendar delivery = Calendar.getInstance();
        if ("AM".equalsIgnoreCase(type)) {
            delivery.add(Calendar.DATE, 1);
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(delivery.getTime());
        List<Map<String, Object>> master = new ArrayList<>(), detail = new ArrayList<>();
        for (Map<String, Object> o : found) {
            String code = (String) o.get("retailer");
            String name = retailerName(uId, code);
            master.add(new Answer().with("amd_code", uId).with("ord_type", type).with("ord_date", date).with("retailer_code", code)
                    .with("retailer_name", name).with("total", ((BigDecimal) o.get("total")).setScale(2, RoundingMode.HALF_UP).toPlainString()));
            for (Map<String, Object> line : (List<Map<String, Object>>) o.get("lines")) {
                Map<String, Object> product = product((String) line.get("p_code"));
                detail.add(new Answer().with("ord_type", type).with("ord_date", date).with("amd_code", uId).with("r_code", code)
                        .with("name", name).with("group_code", product.get("g_code")).with("ex_prod_name", product.get("p_name"))
                        .with("ex_prod_s_name", product.get("p_s_name")).with("ada_price", product.get("p_price"))
                        .with("retailer_price", line.get("p_price")).with("product_code", line.get("p_code"))
                        .with("qty", line.get("p_qty")).with("pouch", line.get("p_pouch") == null ? "0" : line.get("p_pouch")));
            }
        }
        return ok(found.size() + " orders copied").with("master", master).with("detail", detail);
    }

    // ---------------------------------------------------------------- files

    private Map<String, Object> orderDownload(Map<String, String> form, String base) {
        String uId = get(form, "ada_code");
        List<Map<String, Object>> lines = gridLines(uId, get(form, "type"), get(form, "dt"), get(form, "vehicle"));
        if (lines.isEmpty()) {
            return fail("No order found");
        }
        StringBuilder sheet = new StringBuilder("Retailer code,Name,Product code,Crate,Pouch\n");
        for (Map<String, Object> line : lines) {
            sheet.append(line.get("r_code")).append(',').append(line.get("name")).append(',').append(line.get("code"))
                    .append(',').append(line.get("qty")).append(',').append(line.get("pouch")).append('\n');
        }
        String name = "order_" + uId + "_" + get(form, "type") + "_" + get(form, "dt") + "_" + get(form, "vehicle") + ".csv";
        return publish(base + ORDER_PATH + "files/" + name.replaceAll("[^A-Za-z0-9._-]", "_"), sheet.toString());
    }

    private List<Map<String, Object>> ordersInMonth(String uId, String month) throws ParseException {
        Date start = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).parse(month);
        String wanted = new SimpleDateFormat("MM-yyyy", Locale.US).format(start);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            String date = (String) o.get("date");
            if (o.get("u_id").equals(uId) && (date.substring(0, 2) + date.substring(5)).equals(wanted)) {
                found.add(o);
            }
        }
        return found;
    }

    private Map<String, Object> balanceLedger(Map<String, String> form, String base) {
        String uId = get(form, "adacode");
        if (user(uId) == null) {
            return fail("Unknown user");
        }
        try {
            StringBuilder ledger = new StringBuilder("Balance ledger," + get(form, "name") + "," + get(form, "date") + "\nDate,Session,Vehicle,Retailer,Amount\n");
            BigDecimal total = BigDecimal.ZERO;
            for (Map<String, Object> o : ordersInMonth(uId, get(form, "date"))) {
                BigDecimal amount = ((BigDecimal) o.get("total")).setScale(2, RoundingMode.HALF_UP);
                total = total.add(amount);
                ledger.append(o.get("date")).append(',').append(o.get("o_type")).append(',').append(o.get("vehicle")).append(',')
                        .append(o.get("retailer")).append(',').append(amount.toPlainString()).append('\n');
            }
            ledger.append("Total,,,,").append(total.toPlainString()).append("\nBalance,,,,").append(user(uId).get("balance")).append('\n');
            return publish(base + LEDGER_PATH + "files/balance_" + uId + "_" + get(form, "date").replace(' ', '_') + ".csv", ledger.toString());
        } catch (ParseException e) {
            return fail("Wrong month " + get(form, "date"));
        }
    }

    /** Crates of the month for one crate type: those of the products whose group uses that crate. */
    private Map<String, Object> crateLedger(Map<String, String> form, String base) {
        String uId = get(form, "adacode");
        if (user(uId) == null) {
            return fail("Unknown user");
        }
        String type = get(form, "type");
        try {
            StringBuilder ledger = new StringBuilder("Crate ledger," + get(form, "name") + "," + type + "," + get(form, "date")
                    + "\nDate,Session,Vehicle,Retailer,Dispatched\n");
            BigDecimal dispatched = BigDecimal.ZERO;
            for (Map<String, Object> o : ordersInMonth(uId, get(form, "date"))) {
                BigDecimal crates = BigDecimal.ZERO;
                for (Map<String, Object> line : (List<Map<String, Object>>) o.get("lines")) {
                    if (type.equals(group((String) product((String) line.get("p_code")).get("g_code")).get("crate_type"))) {
                        crates = crates.add(number(line.get("p_qty")));
                    }
                }
                dispatched = dispatched.add(crates);
                ledger.append(o.get("date")).append(',').append(o.get("o_type")).append(',').append(o.get("vehicle")).append(',')
                        .append(o.get("retailer")).append(',').append(crates.toPlainString()).append('\n');
            }
            ledger.append("Total,,,,").append(dispatched.toPlainString()).append(",\n");
            return publish(base + LEDGER_PATH + "files/crate_" + uId + "_" + type + "_" + get(form, "date").replace(' ', '_') + ".csv", ledger.toString());
        } catch (ParseException e) {
            return fail("Wrong month " + get(form, "date"));
        }
    }

    private Map<String, Object> publish(String link, String content) {
        files.put(link.substring(link.indexOf('/', "https://".length())), content);
        return ok("File is ready").with("link", link);
    }

    private Map<String, Object> unlink(Map<String, String> form) {
        String link = get(form, "link");
        int path = link.indexOf('/', "https://".length());
        if (path < 0 || files.remove(link.substring(path)) == null) {
            return fail("No such file");
        }
        return ok("File removed");
    }

    /** Whether a file built for a link is still there. */
    public synchronized boolean hasFile(String link) {
        return files.containsKey(link.substring(link.indexOf('/', "https://".length())));
    }

    // ---------------------------------------------------------------- helpers

    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    private static String get(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    private static BigDecimal number(Object value) {
        String text = value == null ? "" : value.toString().trim().replace(',', '.');
        try {
            return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static Answer ok(String message) {
        return new Answer().with("successfull", "true").with("message", message);
    }

    private static Answer fail(String message) {
        return new Answer().with("successfull", "false").with("message", message);
    }

    /** A JSON object under construction. */
    static class Answer extends LinkedHashMap<String, Object> {
        Answer with(String key, Object value) {
            put(key, value == null ? "" : value);
            return this;
        }
    }

    /** The JSON this server reads (seed data, order records) and writes; scalars are written as strings. */
    static class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.pos != text.length()) {
                throw new IllegalArgumentException("Trailing text at " + json.pos);
            }
            return value;
        }

        private void space() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private Object value() {
            space();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                space();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                } while (text.charAt(pos++) == ',');
                if (text.charAt(pos - 1) != '}') {
                    throw new IllegalArgumentException("Expected } at " + pos);
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                space();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                    space();
                } while (text.charAt(pos++) == ',');
                if (text.charAt(pos - 1) != ']') {
                    throw new IllegalArgumentException("Expected ] at " + pos);
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            int start = pos;
            while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            return word.equals("null") ? null : word;
        }

        private void expect(char c) {
            if (text.charAt(pos++) != c) {
                throw new IllegalArgumentException("Expected " + c + " at " + pos);
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c; (c = text.charAt(pos++)) != '"'; ) {
                if (c == '\\') {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(value, sb);
            return sb.toString();
        }

        private static void write(Object value, StringBuilder sb) {
            if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    quote(e.getKey(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<Object>) value) {
                    if (!first) sb.append(',');
                    first = false;
                    write(o, sb);
                }
                sb.append(']');
            } else {
                quote(value == null ? "" : value.toString(), sb);
            }
        }

        private static void quote(String s, StringBuilder sb) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
