package shopserver;

/** One server call: returns the reply object (Json.ok(...), Json.fail(...), Json.relogin()). */
public interface Handler {
	Object handle(Request r) throws Exception;
}
