// Stand-in for the mtop SDK's request signer interface (mtopsdk.security.ISign); the signing itself
// is done by the security guard SDK.
package mtopsdk.security;

import java.util.HashMap;

public interface ISign {
    String getMtopSignApi4(HashMap<String, String> params, String appKey);
}
