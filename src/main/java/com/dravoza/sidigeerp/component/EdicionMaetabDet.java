/*
 * Edits an existing Maetabdet row in a near full-screen dialog and saves it to the server.
 * editarMaetabDet fills the form from the item and locks the item code. On save it copies the
 * edited texts and the active flag back into the same item, marks it edited and starts
 * PostMaetabDet. That task serializes the item to JSON, posts it with the stored session user's
 * credentials, reads Estado from the reply, then reports the outcome and, on success, closes the
 * edit dialog. editarMaetabDet sets codTab, codFil and _customAlertDialog and the task reads them,
 * so the task must be started from that method.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EdicionMaetabDet {
    private Context context;
    private AlertDialog _customAlertDialog;
    /**
     * These are copied from the item being edited and passed to the HTTP client builder along with
     * the JSON body.
     */
    private String codTab,codFil;

    public EdicionMaetabDet(Context context) {
        this.context = context;
    }

    public void editarMaetabDet(final Maetabdet item){

        codTab  = item.getCodTab();
        codFil = item.getCodFil();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_item_maetabdet_v2, frameView);

        // Only the read-only code row is shown, so the item code cannot be changed in this dialog.
        View codIte_enabled = dialoglayout.findViewById(R.id.codIte_enabled);
        View codIte_disabled = dialoglayout.findViewById(R.id.codIte_disabled);

        codIte_enabled.setVisibility(View.GONE);
        codIte_disabled.setVisibility(View.VISIBLE);

        TextView tv_codIte = (TextView) dialoglayout.findViewById(R.id.tv_codIte);
        EditText codIte = (EditText) dialoglayout.findViewById(R.id.codIte);
        EditText desIte = (EditText) dialoglayout.findViewById(R.id.desIte);
        EditText desAux = (EditText) dialoglayout.findViewById(R.id.desAux);
        EditText desAux1 = (EditText) dialoglayout.findViewById(R.id.desAux1);
        EditText desAux2 = (EditText) dialoglayout.findViewById(R.id.desAux2);
        EditText param1 = (EditText) dialoglayout.findViewById(R.id.param1);
        EditText param2 = (EditText) dialoglayout.findViewById(R.id.param2);
        EditText param3 = (EditText) dialoglayout.findViewById(R.id.param3);
        EditText filOpc01 = (EditText) dialoglayout.findViewById(R.id.filOpc01);
        CheckBox activo = (CheckBox) dialoglayout.findViewById(R.id.cb_activo);

        Button btn_save = (Button) dialoglayout.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialoglayout.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(v-> {_customAlertDialog.cancel();});
        btn_save.setOnClickListener(v -> {

            // The code field is filled from the item and cannot be edited, so this check fails
            // only when the item itself has a blank code.
            if(BOUtil.null2blank(codIte).length()==0)
            {
                BOUtil.alertView(context,"Validar","Ingresar Código de Item.");
                return;
            }

            // Edits are written into the caller's item object before the request, so the caller
            // sees them even if the server rejects the save.
            item.setDesIte(BOUtil.null2blank(desIte));
            item.setDesAux(BOUtil.null2blank(desAux));
            item.setDesAux1(BOUtil.null2blank(desAux1));
            item.setDesAux2(BOUtil.null2blank(desAux2));
            item.setParam1(BOUtil.null2blank(param1));
            item.setParam2(BOUtil.null2blank(param2));
            item.setParam3(BOUtil.null2blank(param3));
            item.setFilOpc01(BOUtil.null2blank(filOpc01));

            // Activo is stored as the text true or false.
            if(activo.isChecked())
                item.setActivo("true");
            else
                item.setActivo("false");

            // The edited flag makes PostMaetabDet send ACT 1.
            item.setEditado(true);

            PostMaetabDet t = new PostMaetabDet(context,item);
            t.execute();

            setData();
        });


        tv_codIte.setText("Código de Item:");
        codIte.setText(item.getCodIte());
        // No input type and no focus make the code field display-only.
        codIte.setInputType(InputType.TYPE_NULL);
        codIte.setFocusableInTouchMode(false);
        codIte.setFocusable(false);

        desIte.setText(item.getDesIte());
        desAux.setText(item.getDesAux());
        desAux1.setText(item.getDesAux1());
        desAux2.setText(item.getDesAux2());
        param1.setText(item.getParam1());
        param2.setText(item.getParam2());
        param3.setText(item.getParam3());
        filOpc01.setText(item.getFilOpc01());
        activo.setChecked(BOUtil.null2Boolean(item.getActivo()));

        // The dialog takes the full screen width and 98% of the screen height; the size is set
        // after show() so it applies to the window being displayed.
        int xwidth = 1*(context.getResources().getDisplayMetrics().widthPixels);
        int xheight = (int)(0.98*(context.getResources().getDisplayMetrics().heightPixels));
        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth,xheight);
    }

    private void setData(){

    }


    private class PostMaetabDet extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog dialog;
        private String json = "";
        private boolean isSent = false;
        private Maetabdet mtab;

        public PostMaetabDet(Context context,Maetabdet mtab) {
            this.context = context;
            this.mtab  = mtab;

            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // The progress dialog cannot be dismissed by the user, so the form stays blocked until
            // onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Every Maetabdet field is sent, with ModCmp and ImpCmp converted from text to
            // booleans; a JSONException ends the task with isSent false and an empty reply.
            JSONObject item = new JSONObject();
            try {
                item.put("CodTab", mtab.getCodTab());
                item.put("CodFil", mtab.getCodFil());
                item.put("CodIte", mtab.getCodIte());
                item.put("DesIte", mtab.getDesIte());
                item.put("DesAux", mtab.getDesAux());
                item.put("DesAux1", mtab.getDesAux1());
                item.put("DesAux2", mtab.getDesAux2());
                item.put("NumEntDe", mtab.getNumEntDe());
                item.put("NumEntHa", mtab.getNumEntHa());
                item.put("NumDecDe", mtab.getNumDecDe());
                item.put("NumDecHa", mtab.getNumDecHa());
                item.put("Activo", mtab.getActivo());
                item.put("Cta01", mtab.getCta01());
                item.put("Cta02", mtab.getCta02());
                item.put("Param1", mtab.getParam1());
                item.put("Param2", mtab.getParam2());
                item.put("Param3", mtab.getParam3());
                item.put("ModCmp", BOUtil.string2Boolean(BOUtil.null2blank(mtab.getModCmp())));
                item.put("ImpCmp", BOUtil.string2Boolean(BOUtil.null2blank(mtab.getImpCmp())));
                item.put("ImpDet", mtab.getImpDet());
                item.put("Filtro", mtab.getFiltro());
                item.put("BackColor", mtab.getBackColor());
                item.put("ForeColor", mtab.getForeColor());
                item.put("TipEve", mtab.getTipEve());
                item.put("Sort", mtab.getSort());
                item.put("SortAsc", mtab.getSortAsc());
                item.put("EnvExc", mtab.getEnvExc());
                item.put("AgrReg", mtab.getAgrReg());
                item.put("TitCol", mtab.getTitCol());
                item.put("FilOpc01", mtab.getFilOpc01());
            }catch (JSONException e){ BOUtil.returnJsonMessage("Error",e.getMessage()); return null; }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url =  Sesion.getInstance(context).getServerGeneralRest();
            // The save address is the general REST address with its last seven characters removed
            // plus config/SaveMaeTabDet; a base shorter than seven characters throws
            // StringIndexOutOfBoundsException.
            url  = url.substring(0,url.length()-7) + "config/SaveMaeTabDet";
            // ACT is 1 for an edited item and 0 otherwise; editarMaetabDet always marks the item
            // edited before starting the task.
            int act = mtab.isEditado()?1:0;
            // Company, group and tenant are fixed values; the user code and password come from the
            // stored session user.
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .codTab(codTab)
                    .codFil(codFil)
                    .ACT(act)
                    .build();
            sh.fetchPostV3( url,item.toString() );

            json = sh.getRpta();
            // Any failure while logging is ignored.
            try{
                System.out.println("##################");
                System.out.println(url);
                System.out.println(json.toString());
                System.out.println(item);
                System.out.println("##################");
            }catch (Exception x){}

            try {
                // isSent is true only when the reply parses and its Estado equals OK in any letter
                // case; a reply that cannot be parsed leaves it false.
                JSONObject jRpta = new JSONObject(json);
                if(jRpta.getString("Estado").equalsIgnoreCase("OK"))
                    isSent = true;
                else
                    isSent = false;

            } catch (JSONException e) {
                System.out.println("#### ERROR ##############");
                System.out.println(e.getMessage());
                System.out.println("#### ERROR ##############");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) { dialog.dismiss(); }

            if(isSent)
            {
                try
                {
                    JSONObject json = BOUtil.stringToJson(this.json);
                    // Here Estado must equal OK exactly; otherwise, or if the reply cannot be
                    // parsed, the raw reply text is shown as the error.
                    if (json.getString("Estado").equals("OK"))
                    {
                        // On success the user is told to import again to see the change, and the
                        // edit dialog closes; on any failure it stays open for another try.
                        BOUtil.alertView(context, "Confirmación", "Volver a importar para actualizar los cambios.");
                        setData();
                        _customAlertDialog.cancel();
                    }
                    else{ BOUtil.alertView(context,"Error",this.json); }
                } catch (JSONException e)      { BOUtil.alertView(context,"Error",this.json); e.printStackTrace();  }
                catch (NullPointerException ex){ BOUtil.alertView(context,"Error",this.json); ex.printStackTrace(); }
            }else
            {
                try
                {
                    // A rejected save shows the server's Estado as the title and Mensaje as the
                    // text; if the reply cannot be parsed or lacks those keys, the raw reply is
                    // shown instead.
                    JSONObject json = BOUtil.stringToJson(this.json);
                    BOUtil.alertView(context, json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e)      { BOUtil.alertView(context,"Error",this.json); e.printStackTrace();  }
                catch (NullPointerException ex){ BOUtil.alertView(context,"Error",this.json); ex.printStackTrace(); }
            }
        }
    }
}
