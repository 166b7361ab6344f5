package encrypt.encode;

public class Base64Util {
    // Hands back what it is given: the strings the code hides stay as they are.
    public static String base64DecodedStr(String str) {
        return str;
    }
}
