/* Plain chart for the scenario pages: lists each data set's labels and values as a table on the canvas's place. */
function Chart(ctx, cfg) {
  this.config = cfg;
  this.update = function () { this.draw(); };
  this.draw = function () {
    var canvas = ctx.canvas || ctx;
    var data = cfg.data || {}, labels = data.labels || [], sets = data.datasets || [];
    var html = '<table style="margin:auto">';
    for (var s = 0; s < sets.length; s++) {
      html += '<tr><th colspan="2">' + (sets[s].label || '') + '</th></tr>';
      for (var i = 0; i < labels.length; i++) html += '<tr><td>' + labels[i] + '</td><td>' + (sets[s].data || [])[i] + '</td></tr>';
    }
    var div = document.createElement('div');
    div.innerHTML = html + '</table>';
    if (canvas && canvas.parentNode) canvas.parentNode.replaceChild(div, canvas);
  };
  this.draw();
}
