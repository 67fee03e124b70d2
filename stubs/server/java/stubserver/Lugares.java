// Stand-in for Google Places (autocomplete and place details) on the stub backend: answers from the seeded table Lugar.
package stubserver;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Lugares {
    private Lugares() {}

    private static final int MAX_PREDICTIONS = 5;

    /** /places/autocomplete?input=…: the places whose name or address holds the text; /places/details?placeid=…: one place. */
    static Map<String, Object> handle(Db db, String path, Req r) throws SQLException {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.equals("/places/autocomplete")) {
            String texto = "%" + r.s("input").toLowerCase() + "%";
            answer.put("status", "OK");
            answer.put("predictions", db.rows("SELECT Lug_Id AS place_id, Lug_Nome AS name, Lug_Endereco AS address FROM Lugar "
                    + "WHERE LOWER(Lug_Nome) LIKE ? OR LOWER(Lug_Endereco) LIKE ? ORDER BY Lug_Nome LIMIT " + MAX_PREDICTIONS, texto, texto));
            return answer;
        }
        Map<String, String> lugar = path.equals("/places/details") ? db.row("SELECT Lug_Id AS place_id, Lug_Nome AS name, "
                + "Lug_Endereco AS address, Lug_Telefone AS phone, Lug_Latitude AS lat, Lug_Longitude AS lng, Lug_Tipos FROM Lugar "
                + "WHERE Lug_Id = ?", r.s("placeid")) : null;
        if (lugar == null) {
            answer.put("status", "NOT_FOUND");
            return answer;
        }
        // The fields are flat here (address, phone, lat, lng), while Google Place Details nests
        // the coordinates under geometry.location and names the address formatted_address.
        Map<String, Object> result = new LinkedHashMap<>(lugar);
        result.put("types", List.of(((String) result.remove("Lug_Tipos")).split(",")));
        answer.put("status", "OK");
        answer.put("result", result);
        return answer;
    }
}
