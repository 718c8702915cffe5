package fenvirex;

/**
 * En generell klasse for oppgaver som kan kanselleres
 */
public class Task {
	/**
	 * Does nothing here; subclasses override it to stop their run.
	 */
	void cancel() {
	}
}
