/*
 * Holds a fixed list of pin strings.
 */
package com.talbeza.commonframework.security;

public class CredentialInfo {
    /**
     * Each entry ends in a newline, the same form pinOf in CertificateInspect produces with
     * Base64.DEFAULT, so an entry can match a computed pin by plain equals.
     */
    public static final String[] pinHashes = new String[] {
            "j7FIs9l7nKDQyCe57ZJNQ2eJgYs=\n", "Nb4RY3Bk/ijbpLlryspMOadfd0w=\n",
            "lvzXv8W4nFFaWj9TRE5NY13xwNo=\n", "yJUTaAGXKAosVcP805D1OgU7yfs=\n",
            "T5x9IXmcrQ7YuQxXnxoCmeeQ84c=\n", "uwQZNn6YmMcAB+GSs4Q6JK2oh60=\n",
            "5OsNplTrPYYrx7ht3SmU9MZKT40=\n", "++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=\n",
            "f0KW/FtqTjs108NpYj42SrGvOB2PpxIVM8nWxjPqJGE=\n", "NqvDJlas/GRcYbcWE8S/IceH9cq77kg0jVhZeAPXq8k=\n",
            "9+ze1cZgR9KO1kZrVDxA4HQ6voHRCSVNz4RdTCx4U8U=\n", "KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=\n",
            "mhBW8zi83NLcj/cUq2ELwa4djebbEvxlafv+KBTOvVs=\n", "eFiM2ONX+ihRJVe9o8AoSBpjgX9QfMhqLXciEOFPr7U=\n",
            "x9LmT39ANpltxTgMEN4Idxod9ykqv8VSy6mrI0Ch8Vc=\n", "x4QzPSC810K5/cMjb05Qm4k3Bw5zBn4lTdO/nEW/Td4=\n",
            "9qQi7hor6pypld53ZOpHKR/vZIKo0rQnl63FYOTUPCg=\n", "x9SZw6TwIqfmvrLZ/kz1o0Ossjmn728BnBKpUFqGNVM=\n",
            "JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=\n", "dncJQplZgRitR32j1DvtxfGrCGD7+YZ+d8hCSD/iVq4=\n"
    };
}
