/* Plain gauge for the scenario pages: shows title, value and range as text in the element cfg.id. */
function JustGage(cfg) {
  this.config = cfg;
  this.refresh = function (v) { this.config.value = v; this.draw(); };
  this.draw = function () {
    var el = document.getElementById(this.config.id);
    if (!el) return;
    el.innerHTML = '<div>' + (this.config.title || '') + '</div><div style="font-size:24px">' + this.config.value +
      '</div><div>' + (this.config.min || 0) + ' - ' + (this.config.max || 100) + '</div>';
  };
  this.draw();
}
