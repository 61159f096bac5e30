cd target;mkdir -p r
for a;do d=${a##*/};unzip -qo $a -d $d;unzip -qo $d/classes.jar -d classes
[ -d $d/res ]&&S="$S -S $d/res"
P=$P:`sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml`;done
sed -i 's/<id /<item type="id" /' *.aar/res/values*/*.xml
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res$S -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk --extra-packages $P&&javac -d classes `find r -name '*.java'`
