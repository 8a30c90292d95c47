package buildsrc.publication

/** The in-memory PGP key that signs the publications: its id, ASCII-armoured secret key ring and password. */
class SigningConfig(val credentials: Credentials) {
    /**
     * keyRing is the armoured key text itself, not a file path.
     */
    class Credentials(val keyId: String, val keyRing: String, val password: String)
}
