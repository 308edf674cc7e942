/*
 * Serves the Dropbox SDK's calls in-process from a local folder: startPost collects the request
 * body, and finish routes on the part of the URL after /2/, taking the argument from the
 * Dropbox-API-Arg header or else from the body.
 */
package localdropbox;

import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.stone.StoneSerializer;
import com.dropbox.core.v2.common.UserRootInfo;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;
import com.dropbox.core.v2.users.Name;
import com.dropbox.core.v2.userscommon.AccountType;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Dropbox service, which can't be reached from here: an HttpRequestor for the
 * Dropbox SDK that serves, in-process, the endpoints the app calls (users/get_current_account,
 * files/list_folder, files/get_metadata, files/upload, files/download) from a local folder, and
 * answers in the SDK's own JSON. What is uploaded is what is listed and downloaded.
 * Settings (system properties): memo.dropbox.folder, the local folder (default: a folder in the
 * temp dir); memo.dropbox.email, the account's e-mail. The app uses it when the system property
 * memo.dropbox.requestor names this class.
 */
public class LocalDropboxRequestor extends HttpRequestor {

    static File root() {
        return new File(System.getProperty("memo.dropbox.folder",
                new File(System.getProperty("java.io.tmpdir"), "local-dropbox").getPath()));
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        throw new IOException("GET is not served: " + url);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
        throw new IOException("PUT is not served: " + url);
    }

    @Override
    public Uploader startPost(String url, Iterable<Header> headers) {
        String arg = null;
        for (Header header : headers) {
            if (header.getKey().equalsIgnoreCase("Dropbox-API-Arg")) {
                arg = header.getValue();
            }
        }
        String route = url.substring(url.indexOf("/2/") + 3);
        String apiArg = arg;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        return new Uploader() {
            @Override
            public OutputStream getBody() {
                return body;
            }

            @Override
            public void close() {
            }

            @Override
            public void abort() {
            }

            @Override
            public Response finish() throws IOException {
                byte[] bytes = body.toByteArray();
                return serve(route, apiArg != null ? apiArg : new String(bytes, StandardCharsets.UTF_8), bytes);
            }
        };
    }

    private Response serve(String route, String arg, byte[] body) throws IOException {
        if (route.equals("users/get_current_account")) {
            String email = System.getProperty("memo.dropbox.email", "backup@localhost");
            FullAccount account = new FullAccount("dbid:" + "A".repeat(35),
                    new Name("Local", "User", "Local", "Local User", "LU"), email, true, false, "en",
                    "https://localhost/referral", false, AccountType.BASIC, new UserRootInfo("1", "1"));
            return json(200, write(FullAccount.class, account), null);
        }
        String path = path(arg);
        File f = file(path);
        switch (route) {
            case "files/list_folder": {
                // Unlike Dropbox, which pages a listing through a real cursor, this returns every
                // entry at once with has_more false and a fixed cursor, and it reports child
                // folders as file metadata rather than folder metadata.
                if (!f.isDirectory()) {
                    return notFound();
                }
                List<Metadata> entries = new ArrayList<>();
                File[] files = f.listFiles();
                for (File child : files == null ? new File[0] : files) {
                    entries.add(metadata(path + "/" + child.getName(), child));
                }
                return json(200, write(ListFolderResult.class, new ListFolderResult(entries, "cursor", false)), null);
            }
            case "files/get_metadata":
                // A folder gives not_found here, whereas Dropbox returns folder metadata for it.
                return f.isFile() ? json(200, write(Metadata.class, metadata(path, f)), null) : notFound();
            case "files/upload":
                // The write mode in the argument is ignored and an existing file is always
                // overwritten, whereas Dropbox's default add mode does not replace an existing
                // file.
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), body);
                return json(200, write(FileMetadata.class, metadata(path, f)), null);
            case "files/download": {
                if (!f.isFile()) {
                    return notFound();
                }
                Map<String, List<String>> headers = new HashMap<>();
                headers.put("dropbox-api-result", Collections.singletonList(write(FileMetadata.class, metadata(path, f))));
                headers.put("Content-Type", Collections.singletonList("application/octet-stream"));
                return new Response(200, new ByteArrayInputStream(Files.readAllBytes(f.toPath())), headers);
            }
            default:
                return json(400, "Unknown route: " + route, "text/plain");
        }
    }

    private static String path(String arg) {
        return JsonParser.parseString(arg).getAsJsonObject().get("path").getAsString();
    }

    /** Dropbox paths are case-insensitive: each part matches an existing name in any case. */
    private static File file(String path) {
        File file = root();
        for (String part : path.split("/")) {
            File next = new File(file, part);
            String[] names = file.list();
            for (String name : names == null ? new String[0] : names) {
                if (name.equalsIgnoreCase(part)) {
                    next = new File(file, name);
                }
            }
            file = part.isEmpty() ? file : next;
        }
        return file;
    }

    private static FileMetadata metadata(String path, File f) {
        Date modified = new Date(f.lastModified() / 1000 * 1000);
        return FileMetadata.newBuilder(f.getName(), "id:" + Integer.toHexString(path.toLowerCase().hashCode()),
                        modified, modified, String.format("%09x", f.lastModified()), f.length())
                .withPathLower(path.toLowerCase()).withPathDisplay(path).build();
    }

    private static Response notFound() {
        return json(409, "{\"error_summary\": \"path/not_found/\", \"error\": {\".tag\": \"path\", \"path\": {\".tag\": \"not_found\"}}}", null);
    }

    private static Response json(int status, String body, String contentType) {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Type", Collections.singletonList(contentType != null ? contentType : "application/json"));
        return new Response(status, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), headers);
    }

    /** Writes a value with the SDK's own serializer for its type. */
    @SuppressWarnings("unchecked")
    private static String write(Class<?> type, Object value) throws IOException {
        try {
            Field field = Class.forName(type.getName() + "$Serializer").getField("INSTANCE");
            field.setAccessible(true);
            return ((StoneSerializer<Object>) field.get(null)).serialize(value);
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
